/*
 * Adds nothing to AbstractChildHolder and only extends the chain.
 */
package base.names;

public abstract class AbstractLeafHolder extends AbstractChildHolder {
}
