/*
 * Adds nothing to AbstractBaseHolder and only extends the chain.
 */
package base.names;

public abstract class AbstractChildHolder extends AbstractBaseHolder {
}
