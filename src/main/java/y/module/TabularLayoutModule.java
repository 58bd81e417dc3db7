/*
 * Turns the user's tabular layout options into settings on a TabularLayouter, runs it, and puts
 * the graph back as it was. createOptionHandler defines the options and which of them can be
 * edited for each policy. mainrun passes them to configure, which sets the layout policy, the node
 * alignment and, when needed, a PartitionGrid registered on the graph. configure also sets the
 * existingTable field that getLayoutExecutor reads, so the executor reflects the most recent
 * configure call. After the layout, the finally block in mainrun removes any grid provider that
 * configure added and restores the provider that was backed up.
 */
package y.module;

import java.util.Iterator;

import y.layout.grid.ColumnDescriptor;
import y.layout.grid.PartitionGrid;
import y.layout.grid.RowDescriptor;
import y.layout.tabular.TabularLayouter;
import y.option.ConstraintManager;
import y.option.EnumOptionItem;
import y.option.OptionHandler;
import y.option.OptionItem;
import y.util.DataProviders;
import y.view.Graph2D;
import y.view.Graph2DLayoutExecutor;

/**
 * Provides a layout module for the <code>TabularLayouter</code> component.
 */
public class TabularLayoutModule extends LayoutModule {
  protected static final String MODULE_TABULAR_LAYOUT = "TABULAR_LAYOUT";  
  protected static final String ITEM_VERTICAL_ALIGNMENT = "VERTICAL_ALIGNMENT";  
  protected static final String ITEM_HORIZONTAL_ALIGNMENT = "HORIZONTAL_ALIGNMENT";
  protected static final String VALUE_CENTER = "CENTER";
  protected static final String VALUE_TOP = "TOP";
  protected static final String VALUE_BOTTOM = "BOTTOM";
  protected static final String VALUE_LEFT = "LEFT";
  protected static final String VALUE_RIGHT = "RIGHT";
  protected static final String ITEM_LAYOUT_POLICY = "LAYOUT_MODE";
  protected static final String VALUE_POLICY_AUTO_SIZE = "AUTO_SIZE";
  protected static final String VALUE_POLICY_FIXED_SIZE = "FIXED_SIZE";
  protected static final String VALUE_POLICY_EXISTING_TABLE = "EXISTING_TABLE";
  protected static final String VALUE_POLICY_SINGLE_ROW = "SINGLE_ROW";
  protected static final String VALUE_POLICY_SINGLE_COLUMN = "SINGLE_COLUMN";
  protected static final String VALUE_POLICY_FROM_SKETCH = "FROM_SKETCH";
  protected static final String ITEM_CONSIDER_NODE_LABELS = "CONSIDER_NODE_LABELS";
  protected static final String ITEM_FIXED_ROW_COUNT = "FIXED_ROW_COUNT";
  protected static final String ITEM_FIXED_COLUMN_COUNT = "FIXED_COLUMN_COUNT";
  protected static final String ITEM_CELL_INSET = "CELL_INSET";
  protected static final String ITEM_MINIMUM_ROW_HEIGHT = "MINIMUM_ROW_HEIGHT";
  protected static final String ITEM_MINIMUM_COLUMN_WIDTH = "MINIMUM_COLUMN_WIDTH";  

  /**
   * Creates a new <code>TabularLayoutModule</code> instance
   */
  public TabularLayoutModule() {
    super(MODULE_TABULAR_LAYOUT);
  }
  
  /**
   * True only after configure has chosen EXISTING_TABLE; false before the first configure call and
   * after any other policy.
   */
  private boolean existingTable;
  
  /**
   * Turns on configuring table node realizers only for the EXISTING_TABLE policy, the one case
   * where configure builds no grid of its own.
   */
  public Graph2DLayoutExecutor getLayoutExecutor() {
    Graph2DLayoutExecutor ex = super.getLayoutExecutor();
    ex.setConfiguringTableNodeRealizers(existingTable);
    return ex;
  }

  protected void mainrun() {
    final OptionHandler oh = getOptionHandler();
    final Graph2D graph = this.getGraph2D();
    final TabularLayouter tableLayouter = new TabularLayouter();
    
    // The returned flag tells the finally block whether configure backed up and replaced the
    // partition grid provider, so the cleanup undoes exactly that registration.
    final boolean gridModeInUse = configure(tableLayouter, graph, oh);
    try {
      launchLayouter(tableLayouter);
    } finally {
      if(gridModeInUse) {
        // The module's own grid provider is removed first, so the restore that follows brings back
        // the provider that was on the graph before configure.
        graph.removeDataProvider(PartitionGrid.PARTITION_GRID_DPKEY);
        restoreDataProvider(graph, PartitionGrid.PARTITION_GRID_DPKEY);
      }
    }
  }
  
  protected OptionHandler createOptionHandler() {
    final OptionHandler optionHandler = new OptionHandler(getModuleName());
    final ConstraintManager constraintManager = new ConstraintManager(optionHandler);

    // Index 0 makes AUTO_SIZE the default policy.
    final EnumOptionItem policyItem = optionHandler.addEnum(ITEM_LAYOUT_POLICY, new String[] {
    VALUE_POLICY_AUTO_SIZE, VALUE_POLICY_SINGLE_ROW, VALUE_POLICY_SINGLE_COLUMN, VALUE_POLICY_FIXED_SIZE, VALUE_POLICY_EXISTING_TABLE, VALUE_POLICY_FROM_SKETCH
    }, 0);
    
    final OptionItem rowCountItem = optionHandler.addInt(ITEM_FIXED_ROW_COUNT, 1, 1, 200);
    final OptionItem columnCountItem = optionHandler.addInt(ITEM_FIXED_COLUMN_COUNT, 1, 1, 200);

    // Only FIXED_SIZE reads the row and column counts, so both fields are disabled for every other
    // policy.
    constraintManager.setEnabledOnValueEquals(policyItem, VALUE_POLICY_FIXED_SIZE, rowCountItem);
    constraintManager.setEnabledOnValueEquals(policyItem, VALUE_POLICY_FIXED_SIZE, columnCountItem);

    optionHandler.addEnum(ITEM_VERTICAL_ALIGNMENT, new String[] { VALUE_TOP, VALUE_CENTER, VALUE_BOTTOM }, 1);
    optionHandler.addEnum(ITEM_HORIZONTAL_ALIGNMENT, new String[] { VALUE_LEFT, VALUE_CENTER, VALUE_RIGHT }, 1);

    optionHandler.addBool(ITEM_CONSIDER_NODE_LABELS, true);
        
    // Insets and minimum sizes are disabled only for EXISTING_TABLE, matching configure, which
    // skips these settings for that policy.
    addInsetConstraints(constraintManager, policyItem, optionHandler.addInt(ITEM_CELL_INSET, 0, 0, 50));
    addMinimumSizeConstraints(constraintManager, policyItem, optionHandler.addDouble(ITEM_MINIMUM_ROW_HEIGHT, 0, 0, 100));
    addMinimumSizeConstraints(constraintManager, policyItem, optionHandler.addDouble(ITEM_MINIMUM_COLUMN_WIDTH, 0, 0, 100));

    return optionHandler;
  }
  
  protected void addMinimumSizeConstraints(final ConstraintManager cm, final EnumOptionItem policyItem, final OptionItem oi) {
    // Enables the item when the policy is any of five values, which leaves EXISTING_TABLE as the
    // only policy that disables it.
    cm.setEnabledOnCondition(cm.createConditionValueEquals(policyItem, VALUE_POLICY_FIXED_SIZE).or(
            cm.createConditionValueEquals(policyItem, VALUE_POLICY_AUTO_SIZE).or(
            cm.createConditionValueEquals(policyItem, VALUE_POLICY_FROM_SKETCH).or(
            cm.createConditionValueEquals(policyItem, VALUE_POLICY_SINGLE_COLUMN).or(
            cm.createConditionValueEquals(policyItem, VALUE_POLICY_SINGLE_ROW))))), oi);
  }
  
  protected void addInsetConstraints(final ConstraintManager cm, final EnumOptionItem policyItem, final OptionItem insetItem) {
    cm.setEnabledOnCondition(cm.createConditionValueEquals(policyItem, VALUE_POLICY_FIXED_SIZE).or(
            cm.createConditionValueEquals(policyItem, VALUE_POLICY_AUTO_SIZE).or(
            cm.createConditionValueEquals(policyItem, VALUE_POLICY_FROM_SKETCH).or(
            cm.createConditionValueEquals(policyItem, VALUE_POLICY_SINGLE_COLUMN).or(
            cm.createConditionValueEquals(policyItem, VALUE_POLICY_SINGLE_ROW))))), insetItem);
  }
  
  /**
   * Maps the options onto the layouter and, if any setting needs a grid, registers one constant
   * PartitionGrid on the graph under the partition grid key after backing up the old provider;
   * returns whether it did so, and the caller must then remove and restore the provider.
   */
  protected boolean configure(final TabularLayouter layouter, final Graph2D graph, final OptionHandler oh) {

    boolean gridModeInUse = false;
    PartitionGrid grid = null;

    // Reset on every call so that a previous EXISTING_TABLE run does not carry over into
    // getLayoutExecutor.
    this.existingTable = false;
    
    final Object policy = oh.get(ITEM_LAYOUT_POLICY);
    if (VALUE_POLICY_AUTO_SIZE.equals(policy)) {
      layouter.setLayoutPolicy(TabularLayouter.AUTO_SIZE);
    } else if (VALUE_POLICY_FIXED_SIZE.equals(policy)) {
      layouter.setLayoutPolicy(TabularLayouter.FIXED_SIZE);
      final int rowCount = oh.getInt(ITEM_FIXED_ROW_COUNT);
      final int columnCount = oh.getInt(ITEM_FIXED_COLUMN_COUNT);
      grid = new PartitionGrid(rowCount, columnCount);
      gridModeInUse = true;
    } else if (VALUE_POLICY_EXISTING_TABLE.equals(policy)) {
      // EXISTING_TABLE uses the FIXED_SIZE policy but builds no grid here; the layout executor
      // configures the table node realizers instead.
      layouter.setLayoutPolicy(TabularLayouter.FIXED_SIZE);
      gridModeInUse = false;
      this.existingTable = true;
    } else if (VALUE_POLICY_FROM_SKETCH.equals(policy)) {
      layouter.setLayoutPolicy(TabularLayouter.FROM_SKETCH);
      gridModeInUse = false;
    } else if (VALUE_POLICY_SINGLE_ROW.equals(policy)) {
      layouter.setLayoutPolicy(TabularLayouter.FIXED_SIZE);
      // One column per node, so a graph with 5 nodes gets a grid of 1 row and 5 columns.
      grid = new PartitionGrid(1, graph.nodeCount());
      gridModeInUse = true;
    } else if (VALUE_POLICY_SINGLE_COLUMN.equals(policy)) {
      layouter.setLayoutPolicy(TabularLayouter.FIXED_SIZE);
      grid = new PartitionGrid(graph.nodeCount(), 1);
      gridModeInUse = true;
    }
    
    // Minimum sizes and insets only go into a grid this method builds, so they are skipped for
    // EXISTING_TABLE.
    if (!this.existingTable) {
      final double minimumRowHeight = oh.getDouble(ITEM_MINIMUM_ROW_HEIGHT);
      if (minimumRowHeight > 0) {
        // AUTO_SIZE and FROM_SKETCH have no grid yet, so a 1x1 grid is created only to carry the
        // setting; for example, AUTO_SIZE with a minimum row height of 20 gives one row of at
        // least 20 and sets gridModeInUse to true.
        if (grid == null) {
          grid = new PartitionGrid(1, 1);
        }
        final Iterator it = grid.getRows().iterator();
        while (it.hasNext()) {
          ((RowDescriptor)it.next()).setMinimumHeight(minimumRowHeight);
        }
        gridModeInUse = true;
      }  
  
      final double minimumColumnWidth = oh.getDouble(ITEM_MINIMUM_COLUMN_WIDTH);
      if (minimumColumnWidth > 0) {
        if (grid == null) {
          grid = new PartitionGrid(1, 1);
        }
        final Iterator it = grid.getColumns().iterator();
        while (it.hasNext()) {
          ((ColumnDescriptor)it.next()).setMinimumWidth(minimumColumnWidth);
        }
        gridModeInUse = true;
      }  
      
      // The inset is read as an int and widened to double. Every row gets it on top and bottom and
      // every column on left and right, so an inset of 5 gives 5 on all four sides of each cell.
      final double cellInset = oh.getInt(ITEM_CELL_INSET);
      if (cellInset > 0) {
        if (grid == null) {
          grid = new PartitionGrid(1, 1);
        }
        Iterator it = grid.getRows().iterator();
        while (it.hasNext()) {
          final RowDescriptor rd = (RowDescriptor)it.next();
          rd.setTopInset(cellInset);
          rd.setBottomInset(cellInset);
        }
        it = grid.getColumns().iterator();
        while (it.hasNext()) {
          final ColumnDescriptor cd = (ColumnDescriptor)it.next();
          cd.setLeftInset(cellInset);
          cd.setRightInset(cellInset);
        }
        gridModeInUse = true;
      }
    }

    layouter.setNodeLabelConsiderationEnabled(oh.getBool(ITEM_CONSIDER_NODE_LABELS));
    final Object verticalAlignment = oh.get(ITEM_VERTICAL_ALIGNMENT);
    // Alignment values run from 0 (top or left) through 0.5 (center) to 1 (bottom or right) and
    // are set on the layouter's default node layout descriptor.
    if (VALUE_CENTER.equals(verticalAlignment)) {
      layouter.getDefaultNodeLayoutDescriptor().setVerticalAlignment(0.5d);
    } else if (VALUE_TOP.equals(verticalAlignment)) {
      layouter.getDefaultNodeLayoutDescriptor().setVerticalAlignment(0);
    } else if (VALUE_BOTTOM.equals(verticalAlignment)) {
      layouter.getDefaultNodeLayoutDescriptor().setVerticalAlignment(1);
    }

    final Object horizontalAlignment = oh.get(ITEM_HORIZONTAL_ALIGNMENT);
    if (VALUE_CENTER.equals(horizontalAlignment)) {
      layouter.getDefaultNodeLayoutDescriptor().setHorizontalAlignment(0.5d);
    } else if (VALUE_LEFT.equals(horizontalAlignment)) {
      layouter.getDefaultNodeLayoutDescriptor().setHorizontalAlignment(0);
    } else if (VALUE_RIGHT.equals(horizontalAlignment)) {
      layouter.getDefaultNodeLayoutDescriptor().setHorizontalAlignment(1);
    }

    if(gridModeInUse) {
      // The existing provider is backed up before the new one overwrites it, so the finally block
      // in mainrun can restore it; the constant provider returns the same grid for every lookup.
      backupDataProvider(graph, PartitionGrid.PARTITION_GRID_DPKEY);
      graph.addDataProvider(PartitionGrid.PARTITION_GRID_DPKEY, DataProviders.createConstantDataProvider(grid));
    }
    
    return gridModeInUse;
  }
}
