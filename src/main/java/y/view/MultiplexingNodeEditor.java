package y.view;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Generically useful node specific editor implementation.
 */
public class MultiplexingNodeEditor
extends AbstractMouseInputEditor
implements GenericNodeRealizer.GenericMouseInputEditorProvider
	{
	private final Collection editors = new ArrayList();
	private final Collection editorsView = Collections.unmodifiableCollection(editors);
	private final EditingStateListener editingStateListener = new EditingStateListener();

	private NodeRealizer realizer;
	private Graph2DView view;
	private NodeEditor activeEditor;
	
	
	/**
	 * Constructs a new instance of this class.
	 */
	public MultiplexingNodeEditor()
		{
		}
	
	
	/**
	 * Adds the given <code>NodeEditor</code> instance to the list of editors
	 * to use when editing nodes.
	 */
	public void addNodeEditor(final NodeEditor e)
		{
		// null is ignored. Duplicates are kept, and remove drops one occurrence.
		if (e != null)
			{
			editors.add(e);
			}
		}
	
	/**
	 * Removes the given <code>NodeEditor</code> instance from the list of 
	 * editors to use when editing nodes.
	 */
	public void removeNodeEditor(final NodeEditor e)
		{
		if (e != null)
			{
			editors.remove(e);
			}
		}
	
	/**
	 * Returns an unmodifiable view of the current list of <code>NodeEditor</code> 
	 * edit models.
	 * @see #addNodeEditor(y.view.MultiplexingNodeEditor.NodeEditor)
	 * @see #removeNodeEditor(y.view.MultiplexingNodeEditor.NodeEditor)
	 */
	public Collection getNodeEditors()
		{
		return editorsView;
		}
	
	//GenericNodeRealizer.GenericMouseInputEditorProvider
	public MouseInputEditor findMouseInputEditor(
		NodeRealizer nr, Graph2DView view,	double x, double y, HitInfo hi)
		{
		if (isEnabled())
			{
			// The context must be set before findEditorAt, which passes it to each editor. It is
			// kept only if some editor claims the point.
			this.view = view;
			this.realizer = nr;

			if (findEditorAt(x,y) != null)
				{
				return this;
				}

			this.view = null;
			this.realizer = null;
			}
		else
			{
			this.view = null;
			this.realizer = null;
			}

		return null;
		}

	public boolean startsEditing(final Mouse2DEvent e)
		{
		final double x = e.getX();
		final double y = e.getY();
		
		for (Iterator it = editors.iterator(); it.hasNext();)
			{
			final NodeEditor editor = (NodeEditor) it.next();
			editor.setContext(view, this, realizer);
			if (editor.isValidStartPosition(x,y) && editor.startsEditing(e))
				{
				return true;
				}
			}

		return false;
		}
	
	public void stopEditing()
		{
		if (activeEditor != null)
			{
			if (activeEditor.isEditing())
				{
				activeEditor.stopEditing();
				}
			activeEditor = null;
			}

		if(view != null) 
			{
			view.setViewCursor(Cursor.getDefaultCursor());
			view = null;
			}
		
		realizer = null;
		
		// All-null context tells each editor to clean up.
		for (Iterator it = editors.iterator(); it.hasNext();)
			{
			((NodeEditor) it.next()).setContext(null, null, null);
			}

		super.stopEditing();
		}

	public void mouse2DEventHappened(Mouse2DEvent e)
		{
		if (activeEditor == null)
			{
			final double x = e.getX();
			final double y = e.getY();
			boolean isEditorAt = false;
			Cursor c = null;
			NodeEditor editor = null;
			
			for (Iterator it = editors.iterator(); it.hasNext();)
				{
				editor = (NodeEditor) it.next();
				editor.setContext(view, this, realizer);
				// Unlike startsEditing, this does not require a valid start position first, so an
				// EventReporter can take over here. The first editor in list order wins.
				if (editor.startsEditing(e))
					{
					activeEditor = editor;
					// The listener is added before editing starts, so activeEditor is cleared as
					// soon as the editor stops.
					activeEditor.addChangeListener(editingStateListener);
					activeEditor.startEditing();
					activeEditor.mouse2DEventHappened(e);
					break;
					}

				if (editor.isValidStartPosition(x,y))
					{
					isEditorAt = true;
					// The first valid editor in list order picks the cursor.
					if (c == null)
						{
						c = editor.getCursor(e);
						}
					}
				}

			if (activeEditor == null)
				{
				// view may already be null after an earlier stopEditing, so the cursor is not
				// touched then.
				isEditorAt = isEditorAt && view != null;
				if (isEditorAt)
					{
					if (c != null)
						{
						view.setViewCursor(c);
						}
					else
						{
						view.setViewCursor(Cursor.getDefaultCursor());
						}
					}
				else
					{
					// No editor is under the pointer, so the default cursor is restored and all
					// contexts are cleared.
					stopEditing();
					}
				}
			}
		else
			{
			activeEditor.mouse2DEventHappened(e);
			}
		}

	private NodeEditor findEditorAt(final double x, final double y)
		{
		if (!editors.isEmpty())
			{
			for (Iterator it = editors.iterator(); it.hasNext();)
				{
				final NodeEditor editor = (NodeEditor) it.next();
				editor.setContext(view, this, realizer);
				if (editor.isValidStartPosition(x,y))
					{
					return editor;
					}
				}
			}

		return null;
		}

	private final class EditingStateListener 
	implements ChangeListener
		{
		public void stateChanged(final ChangeEvent e)
			{
			final MouseInputEditor editor = (MouseInputEditor) e.getSource(); 
			if(!editor.isEditing())
				{
				editor.removeChangeListener(this);
				// The next event searches all editors again.
				activeEditor = null;
				}
			}
		}

	//-------------------------------------------------------------------------
	
	/**
	 * GUI element specific mouse input editor.
	 * This interface is intended for use in conjunction with instances of 
	 * {@link y.view.MultiplexingNodeEditor}.
	 * @see y.view.MultiplexingNodeEditor
	 */
	public interface NodeEditor 
	extends MouseInputEditor
		{
		/**
		 * Sets the context for this instance.
		 * <code>null</code> values for all parameters indicate cleanup.
		 * @param view the view to work on
		 * @param medi the hosting MultiplexingNodeEditor
		 * @param realizer the node realizer to use
		 */
		public void setContext(Graph2DView view, MultiplexingNodeEditor medi, NodeRealizer realizer);

		/**
		 * Returns whether the given location is a valid start position.
		 * @param x the x location
		 * @param y the y location
		 * @return whether the given location is a valid start position
		 */
		public boolean isValidStartPosition(double x, double y);

		/**
		 * Returns the cursor for this editor.
		 * Implementations should return <code>null</code> to indicate the default cursor.
		 */
		public Cursor getCursor(Mouse2DEvent e);
		}

	//-------------------------------------------------------------------------

	/**
	 * A <code>NodeEditor</code> variant that forwards certain events 
	 * (mousePressed, mouseDragged, mouseReleased, mouseClicked)
	 * to the current EditMode of the graph view's InputMode.
	 * This <code>NodeEditor</code> has a special role, because it is
	 * used to stop the editing mode and return to the default editing 
	 * mode if the other editors don't react.
	 */
	public static class EventReporter 
	extends AbstractMouseInputEditor 
	implements NodeEditor
		{
		/**
		 * Weak references keep the reporter from holding the view or host reachable; reportEvent
		 * does nothing once either is gone.
		 */
		WeakReference viewRef = new WeakReference(null);
		WeakReference editorRef = new WeakReference(null);
		
		/*
		 * (non-Javadoc)
		 * @see MultiplexingNodeEditor#NodeEditor#setContext(y.view.Graph2DView, y.view.MultiplexingNodeEditor, y.view.NodeRealizer)
		 */
		public void setContext(Graph2DView view, MultiplexingNodeEditor medi, NodeRealizer realizer)
			{
			viewRef = new WeakReference(view);
			editorRef = new WeakReference(medi);
			}

		/*
		 * (non-Javadoc)
		 * @see MultiplexingNodeEditor#NodeEditor#isValidStartPosition(double, double)
		 */
		public boolean isValidStartPosition(double x, double y)
			{
			// It never claims a start position, so on its own it never makes findMouseInputEditor
			// accept a node and never sets a cursor.
			return false;
			}

		protected boolean checkEvent(Mouse2DEvent e)
			{
			// Matches any drag, or a click with a button other than the first.
			return (e.getId()==MouseEvent.MOUSE_CLICKED && e.getButton() != MouseEvent.BUTTON1) ||
						(e.getId()==MouseEvent.MOUSE_DRAGGED);
			}
		
		/*
		 * (non-Javadoc)
		 * @see MouseInputEditor#startsEditing(Mouse2DEvent)
		 */
		public boolean startsEditing(Mouse2DEvent e)
			{
			return checkEvent(e);
			}
		
		/*
		 * (non-Javadoc)
		 * @see MouseInputEditor#mouse2DEventHappened(Mouse2DEvent)
		 */
		public void mouse2DEventHappened(Mouse2DEvent e)
			{
			// Ends its own editing before forwarding, so the host is no longer waiting on this
			// editor.
			stopEditing();
			if (checkEvent(e))
				{
				reportEvent(e);
				}
			}

		/*
		 * (non-Javadoc)
		 * @see MultiplexingNodeEditor#NodeEditor#getCursor(Mouse2DEvent)
		 */
		public Cursor getCursor(Mouse2DEvent e)
			{
			return null;
			}
		
		/**
		 * Forwards the given event to the registered <code>EditMode</code> implementation.
		 */
		protected void reportEvent(Mouse2DEvent e) 
			{
			Graph2DView view = (Graph2DView) viewRef.get();
			MultiplexingNodeEditor medi = (MultiplexingNodeEditor) editorRef.get();
			if (view == null || medi == null)
				{
				return;
				}
			Object dispatcher = e.getDispatcher();
			if (dispatcher instanceof MouseInputMode)
				{
				MouseInputMode mim = (MouseInputMode) dispatcher;
				EditMode editMode = null;
				ViewMode mode = mim.getParent();
				// An active EditMode in the dispatcher's parent chain is preferred; the view's
				// modes are searched only if none is found.
				while(mode!=null)
					{
					if(mode.isActive() && mode instanceof EditMode)
						{
						editMode = (EditMode)mode;
						break;
						}
					mode = mode.getParent();
					}
				if (editMode == null)
					{
					for(Iterator iterator = view.getViewModes(); iterator.hasNext();)
						{
						mode = (ViewMode)iterator.next();
						if(mode.isActive() && mode instanceof EditMode)
							{
							editMode = (EditMode)mode;
							break;
							}
						}
					}
				if (editMode != null)
					{
					// Disabling the host before replaying makes findMouseInputEditor return null,
					// so the replayed events reach the EditMode instead of coming back here;
					// finally re-enables it even if a handler throws.
					medi.setEnabled(false);
					medi.stopEditing();
					try
						{
						// Events are replayed in time order, and each only if newer than the
						// previous one, so stale drag or release events from an earlier gesture
						// are skipped. With press 100, drag 90 and release 120, only press and
						// release are replayed.
						if (editMode.isActive() && mim.getLastPressEvent()!=null && mim.getLastPressEvent().getWhen() > 0)
							{
							long when = mim.getLastPressEvent().getWhen();
							editMode.mousePressed(mim.getLastPressEvent());
							if (editMode.isActive() && mim.getLastDragEvent()!=null && mim.getLastDragEvent().getWhen() > when)
								{
								when = mim.getLastDragEvent().getWhen();
								editMode.mouseDragged(mim.getLastDragEvent());
								}
							if (editMode.isActive() && mim.getLastReleaseEvent()!=null && mim.getLastReleaseEvent().getWhen() > when)
								{
								when = mim.getLastReleaseEvent().getWhen();
								editMode.mouseReleased(mim.getLastReleaseEvent());
								// A click is replayed only after a release, and isActive is
								// rechecked before each step because an earlier replayed event may
								// deactivate the mode.
								if (editMode.isActive() && mim.getLastClickEvent()!=null && mim.getLastClickEvent().getWhen() > when)
									{
									editMode.mouseClicked(mim.getLastClickEvent());
									}
								}
							}
						}
					finally
						{
						medi.setEnabled(true);
						}
					}
					
				}
			}
		}
	}
