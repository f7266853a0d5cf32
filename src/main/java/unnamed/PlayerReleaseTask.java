/*
 * Detaches and stops the controller's SDK player, if it has one.
 */
package unnamed;

import com.tencent.rtmp.TXVodPlayer;

/**
 * Frees the controller's SDK player; run on the controller's executor.
 */
public final class PlayerReleaseTask implements Runnable {
    public final TencentPlayerController controller;
    public final byte kind;

    public PlayerReleaseTask(TencentPlayerController controller, byte kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TXVodPlayer player = controller.player;
        // Cleared first, so the controller's next load creates a new player.
        controller.player = null;
        if (player != null) {
            // Detached before stopping, so the stop raises no events in the controller.
            player.setVodListener(null);
            player.stopPlay(true);
        }
    }
}
