package unnamed;

import kotlin.Result;

public final class ResultUtil {

    private ResultUtil() {
    }

    /**
     * The failed Result value that carries the error.
     */
    public static Object failure(Throwable error) {
        return new Result.Failure(error);
    }
}
