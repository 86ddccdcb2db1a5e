/*
 * Callback for progress, either a single percent or a from..to range.
 */
package atlas.moses.progress;

public interface ProgressListener {
    void onProgressRange(int from, int to);

    void onProgress(int percent);
}
