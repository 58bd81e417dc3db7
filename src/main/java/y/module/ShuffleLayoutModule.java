package y.module;

import y.base.Graph;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.layout.BendConverter;
import y.layout.CompositeLayoutStage;
import y.layout.organic.GroupedShuffleLayouter;
import y.layout.organic.ShuffleLayouter;
import y.option.OptionHandler;

/**
 * Provides a layout algorithm module for the
 * {@link y.layout.organic.ShuffleLayouter ShuffleLayouter} component.
 * This module is a complete wrapper around
 * the ShuffleLayouter providing a very
 * simple module interface. For detailed documentation on the usage of the
 * ShuffleLayouter layout algorithm see the documentation
 * of the ShuffleLayouter class.
 */
public class ShuffleLayoutModule extends LayoutModule{
	
	/**
	 * The order matters: mainrun maps the selection by index, so index 1 and index 2 decide the
	 * criterium and anything else falls through.
	 */
	final String[] horizontalOverlapOptions = {
		VALUE_SHORTEST_MOVE, VALUE_INTERSECTION_BOX, VALUE_NODE_CENTER
	};

	private static final String MODULE_SHUFFLE_LAYOUT = "SHUFFLELAYOUT";
	
	private static final String VALUE_NODE_CENTER = "NODE_CENTER";

	private static final String VALUE_INTERSECTION_BOX = "INTERSECTION_BOX";

	private static final String ITEM_HORIZONTAL_OVERLAP_CRITERIUM = "HORIZONTAL_OVERLAP_CRITERIUM";

	private static final String VALUE_SHORTEST_MOVE = "SHORTEST_MOVE";

	private static final String ITEM_MINIMAL_NODE_DISTANCE = "MINIMAL_NODE_DISTANCE";
	
	private static final String ITEM_MOVE_BENDS = "MOVE_BENDS";
	
	/**
	 * Creates a new ShuffleLayoutModule instance.
	 */
	public ShuffleLayoutModule() {
		super(MODULE_SHUFFLE_LAYOUT);
	}
	
	/**
	 * Creates a default <code>OptionHandler</code> instance containing
	 * all layout options.
	 */
	public OptionHandler createOptionHandler() {
		ShuffleLayouter shuffleLayouter = new ShuffleLayouter();
		OptionHandler oh = new OptionHandler(getModuleName());
		// The layouter's default distance is cut to an int to seed the option, which allows 0 to
		// 200.
		oh.addInt(ITEM_MINIMAL_NODE_DISTANCE, (int)shuffleLayouter.getMinimalNodeDistance(), 0, 200);
		// The layouter's byte (0 = INTERSECTION_BOX, 1 = NODE_CENTER, 2 = SHORTEST_MOVE) is one index
		// behind the list order, so the layouter's own criterium is preselected.
		oh.addEnum(ITEM_HORIZONTAL_OVERLAP_CRITERIUM, horizontalOverlapOptions,
				(shuffleLayouter.getHorizontalOverlapCriterium() + 1) % 3);
		oh.addBool(ITEM_MOVE_BENDS, true);
		return oh;
	}
	
	/**
	 * Runs the shuffle layout with the chosen per-node minimal distance. The temporary node map
	 * and its data provider are always removed again, even if the layout throws.
	 */
	protected void mainrun() {
		final OptionHandler oh = getOptionHandler();
		
		ShuffleLayouter shuffleLayouter = new ShuffleLayouter();
		Graph graph = getGraph2D();

		// Each node gets its own minimal distance through this map, registered under the
		// layouter's data provider key.
		NodeMap minDistMap = graph.createNodeMap();
		graph.addDataProvider(ShuffleLayouter.MINIMAL_DISTANCE_DPKEY, minDistMap);
		
		// the minimal distance is provided per node, so the global value is reset to 0
		double minimalDistance=oh.getInt(ITEM_MINIMAL_NODE_DISTANCE);
		for(NodeCursor nc=graph.nodes(); nc.ok(); nc.next()) {
			minDistMap.setDouble(nc.node(), minimalDistance);
		}
		
		shuffleLayouter.setMinimalNodeDistance(0.);
		shuffleLayouter.setSimpleModeActive(false);
		shuffleLayouter.setBarycenterModeActive(true);
		
		// INTERSECTION_BOX maps to 0 and NODE_CENTER maps to 1. SHORTEST_MOVE, and any other
		// value, maps to 2.
		if(oh.get(ITEM_HORIZONTAL_OVERLAP_CRITERIUM).equals(horizontalOverlapOptions[1])){
			shuffleLayouter.setHorizontalOverlapCriterium((byte) 0);
		}else if(oh.get(ITEM_HORIZONTAL_OVERLAP_CRITERIUM).equals(horizontalOverlapOptions[2])) {
			shuffleLayouter.setHorizontalOverlapCriterium((byte) 1);
		}else {
			shuffleLayouter.setHorizontalOverlapCriterium((byte) 2);
		}
		
		try
		{
			GroupedShuffleLayouter l;
			
			if(oh.getBool(ITEM_MOVE_BENDS)) {
				// When bends are moved, the shuffle step runs inside a BendConverter stage. In
				// both branches the grouped layouter is the outermost stage.
				CompositeLayoutStage compL=new CompositeLayoutStage(new BendConverter(1.0), shuffleLayouter);
				l=new GroupedShuffleLayouter(compL);
			}else {
				l=new GroupedShuffleLayouter(shuffleLayouter);
			}
			launchLayouter(l);
		}
		finally
		{
			// The provider is unregistered before the map it points to is disposed.
			graph.removeDataProvider(ShuffleLayouter.MINIMAL_DISTANCE_DPKEY);
			graph.disposeNodeMap(minDistMap);
		}
		
	}
	
	
}
