package merge.island.block.puzzle.free.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, prefixed with this application's package.
         */
        public static final String C2D_MESSAGE="merge.island.block.puzzle.free.android.permission.C2D_MESSAGE";
    }
}
