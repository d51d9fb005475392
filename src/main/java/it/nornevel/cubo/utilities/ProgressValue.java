package it.nornevel.cubo.utilities;

/**
 * Mutable holder whose public value field lets a task's progress be updated in place by whoever
 * holds the reference.
 */
public class ProgressValue {

    ///This value stores the current progress value of a task
    public int value;

    public ProgressValue() {
        this.value = 0;
    }
}
