/*
 * The root walker visits each root view and hands visitors the child walker, so one shared child
 * walker serves every descent.
 */
package view.walk;

/**
 * Holds the child walker and the root walker that delegates to it.
 */
public class ViewWalkers {

  private final ChildViewWalker childWalker = new ChildViewWalker();
  private final RootViewWalker rootWalker = new RootViewWalker(childWalker);

  public ViewTreeWalker getRootWalker() {
    return rootWalker;
  }

  public ViewTreeWalker getChildWalker() {
    return childWalker;
  }

}
