/*
 * Single-method callback that hands one String, called program, to its implementer.
 */
package app.callbacks;

public interface ProgramFinishedListener {
    void onProgramFinished(String program);
}
