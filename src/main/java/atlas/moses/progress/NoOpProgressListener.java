package atlas.moses.progress;

/**
 * Empty progress that ignores all callbacks
 */
public final class NoOpProgressListener implements ProgressListener {
    @Override
    public final void onProgress(int percent) {
    }

    /**
     * No state is kept, so one instance can serve any number of callers.
     */
    @Override
    public final void onProgressRange(int from, int to) {
    }
}
