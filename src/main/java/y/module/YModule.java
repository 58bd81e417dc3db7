package y.module;

import java.util.MissingResourceException;

import javax.swing.SwingUtilities;

import y.option.OptionHandler;
import y.option.ResourceBundleGuiFactory;
import y.util.Timer;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.View;

/**
 * Base class for all yFiles modules.
 * Modules are easy-to-use configurable algorithms that are applied to a Graph2D.
 * <br>
 * The generic abstract structure for an instance of this class is:
 * <ul>
 * <li> Set the graph which the module will be applied to.<br>
 *      Example: <br>
 *      <code>
 *      <blockquote>   
 *          Graph2D g = ...
 *   		SomeModule sModule = new SomeModule();
 * 			sModule.setGraph2D(g)  
 * 	</blockquote>
 *      </code>
 * <li> Configure presets and user options (optional)<br>
 *      A module can (optionally) have an <code>OptionHandler</code>.
 *      Using this, a user can parametrize the algorithmic behavior of the module<br>
 *      Example:<br>
 *      <code>
 * <blockquote>  OptionHandler handler = new OptionHandler("Some Module");<br>
 *          sModule.setOptionHandler(handler);<br>
 * 	    Use <code>show</code> for showing a dialog with module adjustable properties / module parameters:<br>
 *          <blockquote> handler.showEditor()</blockquote>
 * <br>Otherwise use the handler to set presets:<br>
 *      <blockquote>handler.setBool("SOME_OPTION", true);</blockquote>
 * </code>
 * <li> Start module<br>
 *      there are two basic ways to run a module:<br>
 *      To run the module as independent thread and return immediately use:
 *      <code><br>
 *          <blockquote>sModule.startAsThread(g)</blockquote>
 *      </code>
 * or to run the module in the calling thread use:
 *      <code> <br>
 *          <blockquote>sModule.start(g)</blockquote>
 *      </code>
 * </ul>
 *
 * <b>Module creation</b><br>
 * When developing a module, the following methods should be considered:<br>
 * <ul>
 * <li> protected OptionHandler createOptionHandler()<br>
 *      Override this method to create a new <code>OptionHandler</code> holding the options of the module.
 * <li> protected void mainrun()<br>
 *      Override this method to do the "main"-part of the module.
 *      The <code>dispose()</code> method is called after the <code>mainrun()</code> call.
 * <li>
 *      If the module needs some initialisation, use the init() method, which is called before <code>mainrun()</code>.
 * </ul>
 * Normally the other methods need not to be implemented, but should only be used for more special functionality.
 *
 * <br>If {@link #isBackupRealizersEnabled()} returns <code>true</code>, the module run is wrapped by
 * {@link y.view.Graph2D#firePreEvent} and
 * {@link y.view.Graph2D#firePostEvent} and the realizers of the graph are backed up
 * (see {@link y.view.Graph2D#backupRealizers()}) before the module is run.
 *
 * @see ModuleListener
 * @see y.option.OptionHandler
 * @see y.option.GuiFactory
 */


public abstract class YModule {

	/**
	 * Return status constant to indicate that this module
	 * has been started successfully and has terminated without exceptions.
	 */
	public final static short SUCCESS = 0;

	/**
	 * Return status constant to indicate that this module
	 * has failed. This value is also returned if an exception happened
	 * during the algorithm execution.
	 */
	public final static short FAILED = 1;

	/**
	 * Return status constant to indicate that the preconditions required
	 * by the algorithm are not fulfilled.
	 */
	public final static short PRECONDITION_VIOLATED = 2;

	/*
	 * Attributes
	 */

	/**
	 * Holds the current execution state of this module.
	 *
	 * @see #getExitStatus()
	 * @see #setExitStatus(short)
	 */
	private short exitStatus;

	/**
	 * Holds the name of this module.
	 * @see #getModuleName()
	 */
	private String moduleName;

	/**
	 * Holds the name of the author.
	 * @see #getAuthor()
	 */
	private String author;

	/**
	 * Holds a short textual description of the purpose of this module.
	 * @see #getDescription()
	 */
	private String description;

	/**
	 * Holds the Timer instance to do time measurements in this module
	 * @see #getTimer()
	 */
	private Timer timer = new Timer();

	/**
	 * Stores the Graph2D associated with this instance.
	 * @see #setGraph2D(Graph2D)
	 */
	private Graph2D graph2D;

	/**
	 * Stores the {@link OptionHandler} with option items and their values.
	 * @see #getOptionHandler()
	 */
	private OptionHandler optionHandler;

	/**
	 * Indicates whether backup realizers of the graph2D should be updated
	 * automatically. Is per default true.
	 * @see y.view.Graph2D#backupRealizers
	 * @see #isBackupRealizersEnabled()
	 * @see #setBackupRealizersEnabled(boolean)
	 */
	private boolean backupRealizersEnabled;

	/**
	 * The {@link ModuleListenerSupport} to manage module listeners registered
	 * with this module.
	 */
	protected final ModuleListenerSupport moduleListenerSupport;

	/*
	 * Constructors.
	 */

	/**
	 * Constructs a <code>YModule</code> with the specified module name, author,
	 * and description.
	 *
	 * @param moduleName the name of the module
	 * @param author the author of the module
	 * @param description the description of the module
	 */
	public YModule(String moduleName, String author, String description){
	  this.moduleName = moduleName;
	  this.author = author;
	  this.description = description;
	  moduleListenerSupport = new ModuleListenerSupport(this);
	  // Backing up realizers is on unless a caller turns it off.
	  backupRealizersEnabled = true;
	}

	/**
	 * Constructs a <code>YModule</code> with the specified module name, empty
	 * author, and empty description.
	 *
	 * @param moduleName the name of the module
	 */
	public YModule(String moduleName){
	  // Author and description default to empty strings, not null.
	  this(moduleName, "", "");
	}

	/*
	 * Methods
	 */

	/**
	 * Returns the name of this module.
	 * @return the name of this module.
	 */
	public String getModuleName(){
	  return moduleName;
	}

	/**
	 * Sets the name of this module.
	 */
	public void setModuleName(String moduleName){
	  this.moduleName = moduleName;
	}

	/**
	 * Returns the name of the author.
	 * @return the name of the author.
	 */
	public String getAuthor(){
	  return author;
	}

	/**
	 * Returns a description of the purpose of this module.
	 * @return a short textual description of the purpose of this module.
	 */
	public String getDescription(){
	  return description;
	}
	
	/**
	 * Returns the Timer instance to do time measurements. This method is
	 * especially useful for this module class and all subclasses.
	 * @return the internal timer instance.
	 */
	
  protected Timer getTimer() {
    return timer;
  }
	
	/**
     * Sets the graph instance.
     */
	public void setGraph2D(Graph2D graph2D) { this.graph2D = graph2D; }
	
	/**
	 * Returns the graph instance.
	 * @return the graph instance.
	 */
	protected Graph2D getGraph2D() {	return graph2D; }

	/**
	 * Adds the specified <code>moduleListener</code> to this instance as one
	 * of the <code>ModuleListeners</code> that are notified at certain stages
	 * during the execution of this instance.
	 *
	 * @see #removeModuleListener(y.module.ModuleListener)
	 */
	public void addModuleListener(ModuleListener moduleListener){
	  moduleListenerSupport.addModuleListener(moduleListener);
	}

	/**
	 * Removes the specified <code>moduleListener</code>, previously added to
	 * this instance, so that it will no longer be notified.
	 *
	 * @see #addModuleListener(y.module.ModuleListener)
	 */
	public void removeModuleListener(ModuleListener moduleListener){
	  moduleListenerSupport.removeModuleListener(moduleListener);
	}

	/**
	 * Returns the currently registered
	 * <code>ModuleListeners</code>.
	 *
	 * @return The currently registered
	 * <code>ModuleListeners</code>
	 * @see #addModuleListener(y.module.ModuleListener)
	 * @see #removeModuleListener(y.module.ModuleListener)
	 */
	public ModuleListener[] getModuleListeners(){
		return moduleListenerSupport.getModuleListeners();
	}

	/**
	 * Convenience method to get the current view of this instances graph. Note that method is only valid
	 * after <code>setGraph2D()</code> is called and that the current view may be changed.
	 * @return The current view of this graph.
	 */
	protected View getView(){
		return getGraph2D().getCurrentView();
	}


	/**
	 * Convenience method for subclasses that are only applicable to graph2Ds.
	 * Method checks if the current view is a graph2D view.
	 * @return The graph2D view or <code>null</code>, if the current view is not a graph2D view.
	 */
	protected Graph2DView getGraph2DView() {
		View cv=getGraph2D().getCurrentView();
		if (cv instanceof Graph2DView) {
			return (Graph2DView) cv;
		}else{
			return null;
		}
	}

	/**
	 * Convenience method for internal use.
	 */
	protected void fitGraph2DView() {
		View cv=getGraph2D().getCurrentView();
		if (cv instanceof Graph2DView) {
			((Graph2DView) cv).fitContent();
		}
	}


	/**
	 * Convenience method to get the {@link OptionHandler} associated with this module. Note that if no
	 * <code>OptionHandler</code> was set via <code>setOptionHandler(handler)</code>, this method creates one
	 * using <code>createOptionHandler()</code>.
	 * @return The <code>OptionHandler</code> associated with this module or <code>null</code> if none could be created.
	 */
	public OptionHandler getOptionHandler(){
	  // createOptionHandler may return null. The field then stays null, and every call tries to
	  // create a handler again.
	  if(optionHandler == null)
	  {
	    optionHandler = createOptionHandler();
	  }

	  // A GUI factory is attached only when the handler has none, so one set by a caller is kept.
	  if(optionHandler != null)
	  {
	    //guarantee that gui factory is set
	    if(optionHandler.getGuiFactory() == null)
	    {
	      initGuiFactory(optionHandler);
	    }
	  }
	  return optionHandler;
	}

	/**
   * Convenience method that creates and initializes the GuiFactory associated
   * with the specified OptionHandler.
   * This default implementation creates an instance of the class
   * {@link y.option.ResourceBundleGuiFactory} and tries to
   * load the resource bundle named after the class of this YModule.
   * If no such bundle is found, the superclasses are tried in turn
   * until a bundle could be loaded.
	 */
	protected void initGuiFactory(OptionHandler handler){
	  ResourceBundleGuiFactory rbgf = new ResourceBundleGuiFactory();
	  // Walks from the runtime class up to Object, and the first class with a loadable bundle
	  // wins. If none is found, the handler keeps no factory, and the next getOptionHandler call
	  // repeats the search.
	  for(Class cl = getClass(); cl != null; cl = cl.getSuperclass()){
	    try{
	      String baseName = cl.getName();
	      // If addBundle throws MissingResourceException, the handler is not given the factory.
	      rbgf.addBundle(baseName);
	      handler.setGuiFactory(rbgf);
	      return;
	    }catch(MissingResourceException mre){ /* no bundle read, try the superclass */
      }
	  }
	}

	/**
	 * Creates the <code>OptionHandler</code> used with this module.
	 * This method is meant to be overridden in subclasses; the default
	 * implementation returns <code>null</code>.
	 * @return the <code>OptionHandler</code> or <code>null</code> if none exists.
	 * @see #setOptionHandler(y.option.OptionHandler)
	 */
  protected OptionHandler createOptionHandler() {
    return null;
  }
	
	/**
	 * Registers an <code>OptionHandler</code> instance with this module.
	 */
	public void setOptionHandler(OptionHandler optionHandler) {
		this.optionHandler = optionHandler;
	}

  /**
   * Invokes this instance on the specified <code>Graph2D</code> instance.
   * ensures proper pre/post event firing.
   *
   * @param graph2D the graph to operate on
   * @see #startAsThread(y.view.Graph2D)
   */
  public void start(Graph2D graph2D)
	{
    runModule(graph2D, false);
	}
		
  /**
   * Invokes this instance on the specified <code>Graph2D</code> instance
   * in a separate thread and returns immediately.
   *
   * @param graph2D the graph to operate on
   * @see #start(y.view.Graph2D)
   */
  public void startAsThread(Graph2D graph2D)
  {
    runModule(graph2D, true);
  }

  /**
   * Runner routine. Runs the module either in a new thread or in the calling thread.
   *
   * @param graph2D the graph to operate on
   */
  private void runModule(Graph2D graph2D, boolean async)
  {
    // The graph must be set before the runner is built, because ModuleRunner captures getGraph2D
    // in its constructor.
    this.setGraph2D(graph2D);
    
    // The status is reset on every start, and mainrun may overwrite it through setExitStatus.
    exitStatus = SUCCESS;
    
    if(async)
    {
      // The backup flag and whether the caller is on the event dispatch thread are fixed now.
      // Later changes do not affect this run.
      createThread(new ModuleRunner(isBackupRealizersEnabled(),
              SwingUtilities.isEventDispatchThread())).start();
    }
    else
    {
      Graph2D g = getGraph2D();
      // When run synchronously, pre and post events fire even if backups are disabled; only the
      // realizer backup depends on the flag. The post event fires even if run throws.
      g.firePreEvent();
      try
      {
        if(isBackupRealizersEnabled())
        {
          g.backupRealizers();
        }
        this.run();
      }
      finally
      {
        g.firePostEvent();
      }
    }
  }
  
  /**
   * Creates a thread for this algorithm.
   *
   * @param r the <code>Runnable</code> that will be used to create the thread.
   *
   * @see #isAbortable()
   * @return The created <code>Thread</code> object.
   */
  protected Thread createThread(Runnable r)
  {
    final Thread currentThread = new Thread(r, getModuleName());
    currentThread.setPriority(Thread.MIN_PRIORITY);
    return currentThread;
  }

  /**
   * Indicates whether this instance can be aborted.
   * Implementations of this class will return "false" per default.
   *
   * @see #run()
	 */
  public boolean isAbortable(){
		// No module shown here overrides this, so all report false.
		return false;
  }

  /**
   * Returns the exit status of this module.
   * Indicates if this algorithm terminated successfully, e.g. if all
   * preconditions were fulfilled and the module produced a result,
   * or failed. This does not include exceptions which correspond to
   * fatal errors.
   *
   * @see #FAILED
   * @see #PRECONDITION_VIOLATED
   * @see #SUCCESS
   * @see #setExitStatus(short)
   */
  public short getExitStatus() {
    return exitStatus;
  }

  /**
   * Updates the exit status of this module. Sub-classes use this method to indicate whether any fatal error
   * occured or to indicate if their preconditions were fulfilled.
   *
   * @see #FAILED
   * @see #PRECONDITION_VIOLATED
   * @see #SUCCESS
   * @see #getExitStatus()
   */
  protected void setExitStatus(short exitStatus) {
    this.exitStatus = exitStatus;
  }



  /**
	 * Executed before the main-part of this module is executed.
	 */
	protected void init(){}

	/**
	 * Executes the main part of this module.
	 */
  protected abstract void mainrun();

	/**
	 * Executed at last. After this, nothing more is done.
	 */
	protected void dispose(){}

  /**
   * Runs the module stages <code>init()</code>, <code>mainrun()</code> and <code>dispose()</code>,
   * notifying the registered listeners at each stage.
   */
  protected void run()
  {
    // dispose runs only if init and mainrun finish normally. fireModuleDisposed is sent even if
    // dispose throws.
    try
    {
      moduleListenerSupport.fireModuleInitializing();
      init();

      moduleListenerSupport.fireModuleMainRunStarting();
      mainrun();
      moduleListenerSupport.fireModuleMainRunFinished();
      try
      {
        dispose();
      }
      finally
      {
        moduleListenerSupport.fireModuleDisposed();
      }
    }
    catch(RuntimeException e)
    {
      if(exceptionHappened(e))
      {
        throw e;
      }
    }
    catch(Error e)
    {
      if(exceptionHappened(e))
      {
        throw e;
      }
    }
    catch(Throwable t)
    {
      // A checked throwable is reported to listeners but never rethrown.
      exceptionHappened(t);
    }
  }
  
  /**
   * Sets the exit status to FAILED and notifies listeners of the throwable. Returns true when
   * there is no listener, telling the caller to rethrow.
   */
  protected boolean exceptionHappened(Throwable t)
  {
    setExitStatus(FAILED);
    moduleListenerSupport.fireExceptionThrown(t);
    return !moduleListenerSupport.hasListeners();
  }

  /**
   * If enabled, Graph2D's backup realizers will be updated making Module's changes persistent.
   * Defaults to <code>true</code>.
   * @see #setBackupRealizersEnabled(boolean)
   */
  public boolean isBackupRealizersEnabled() {
    return backupRealizersEnabled;
  }

  /**
   * Sets whether wrapping the execution thread by graph's realizers backup's
   * invocation is enabled.
   * Defaults to <code>true</code>.
   * @see #isBackupRealizersEnabled()
   */
  public void setBackupRealizersEnabled(boolean backupRealizersEnabled) {
    this.backupRealizersEnabled = backupRealizersEnabled;
  }

  /**
   * Internal Helper for runModule.
   */
  class ModuleRunner implements Runnable {

    private final boolean backupRealizers;
    private final boolean inEventThread;
    private final Graph2D graph2D;

    /**
     * Ctor for use in {@link YModule}
     * @param backupRealizers whether to fire pre/post events and back up the realizers around the run
     * @param inEventThread whether the events have to be fired on the event dispatch thread
     */
    public ModuleRunner(boolean backupRealizers, boolean inEventThread) {
      this.backupRealizers = backupRealizers;
      this.inEventThread = inEventThread;
      // The graph is captured at construction, so a later setGraph2D does not change which graph
      // receives the events.
      this.graph2D = getGraph2D();
    }

    public void run() {
      if (backupRealizers) {

        // When started from the event dispatch thread, the pre event and backup run on that
        // thread. invokeAndWait blocks the worker until they finish. A failure there is ignored,
        // and the algorithm still runs.
        if (inEventThread){
          try {
              //make sure the backup is done on the event thread
              //and wait until done before executing the algorithm
              SwingUtilities.invokeAndWait(new Runnable() {

                  public void run() {
                      graph2D.firePreEvent();
                      graph2D.backupRealizers();
                  }
              });
          } catch (Exception exx){
            // ignored
          }
        } else {
          graph2D.firePreEvent();
          graph2D.backupRealizers();
        }
      }

      // The throwable is held so the post event fires before it is rethrown.
      Throwable t = null;
      try {
        YModule.this.run();
      } catch (Throwable tt){
        t=tt;
      }
      finally {
        if (backupRealizers){
          if (inEventThread){
            try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                  graph2D.firePostEvent();
                }
              });
            } catch (Exception exx){
              // ignored
            }
          } else {
            graph2D.firePostEvent();
          }
        }
      }
      // YModule.run rethrows only a RuntimeException or an Error, so the casts cover anything that
      // can reach here.
      if (t!=null)
        if (t instanceof RuntimeException)
          throw (RuntimeException) t;
        else
          throw (Error)t;
    }
  }
}
