/*
 * Declares two no-argument callbacks implementers receive around drawing an image.
 */
package guitools.toolkit;



public interface RepaintImageListener
{

    public abstract void beforeDrawImage();

    public abstract void afterDrawImage();
}
