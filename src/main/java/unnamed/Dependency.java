/*
 * Holds a dependency's group, artifact, version numbers and entries. getCoordinate joins group and
 * artifact with a slash, for example "a/b".
 */
package unnamed;

public final class Dependency {

    public final String group;
    public final String artifact;
    public final long[] versions;
    public final DependencyEntry[] entries;

    public Dependency(String group, String artifact, long[] versions, DependencyEntry[] entries) {
        this.group = group;
        this.artifact = artifact;
        this.versions = versions;
        this.entries = entries;
    }

    public final String getCoordinate() {
        return group + "/" + artifact;
    }
}
