// Stand-in for the maker's analytics SDK task type.
package task;

public interface PriorityRunnable extends Runnable {
    int priority();
}
