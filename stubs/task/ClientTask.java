// Stand-in for the maker's analytics SDK server-client task type.
package task;

public interface ClientTask extends Runnable {
    int fetchPolicy();
}
