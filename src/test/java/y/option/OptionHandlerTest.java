/*
 * Tests OptionHandler value checks and ConstraintManager enabling. set must reject an out-of-range
 * int or double, a value of the wrong type, an unknown enum value and an unknown name with
 * IllegalArgumentException, keeping the old value. The constraint test changes an enum and checks
 * which dependent items are enabled.
 */
package y.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class OptionHandlerTest {
  /**
   * Passes only when set throws IllegalArgumentException; any other exception propagates and
   * errors the test.
   */
  private static void assertRejected(OptionHandler oh, String name, Object value) {
    try {
      oh.set(name, value);
      fail("accepted " + value + " for " + name);
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void setRejectsValuesOutsideTheItemsRangeOrValues() {
    OptionHandler oh = new OptionHandler("test");
    oh.addInt("count", 1, 1, 200);
    oh.addDouble("inset", 2.5, 0, 10);
    oh.addBool("flag", false);
    oh.addEnum("policy", new String[] {"A", "B"}, 1);
    assertEquals("B", oh.get("policy"));

    // count allows 1 to 200, so 201 and 0 fall outside, and a String "7" is refused for an int
    // item.
    assertRejected(oh, "count", Integer.valueOf(201));
    assertRejected(oh, "count", Integer.valueOf(0));
    assertRejected(oh, "count", "7");
    assertRejected(oh, "inset", Double.valueOf(10.5));
    assertRejected(oh, "policy", "C");
    assertRejected(oh, "missing", Boolean.TRUE);
    assertEquals(1, oh.getInt("count"));
    assertEquals(2.5, oh.getDouble("inset"), 0);

    oh.set("count", Integer.valueOf(200));
    // An Integer is accepted for a double item and read back as 3.0.
    oh.set("inset", Integer.valueOf(3));
    oh.setBool("flag", true);
    oh.set("policy", "A");
    assertEquals(200, oh.getInt("count"));
    assertEquals(3.0, oh.getDouble("inset"), 0);
    assertTrue(oh.getBool("flag"));
    assertEquals("A", oh.get("policy"));
  }

  @Test
  public void constraintsEnableItemsWhileTheirConditionHolds() {
    OptionHandler oh = new OptionHandler("test");
    ConstraintManager cm = new ConstraintManager(oh);
    EnumOptionItem policy = oh.addEnum("policy", new String[] {"A", "B", "C"}, 0);
    OptionItem rows = oh.addInt("rows", 1, 1, 9);
    OptionItem inset = oh.addInt("inset", 1, 1, 9);
    cm.setEnabledOnValueEquals(policy, "B", rows);
    // rows is enabled only for B, and inset for B or C through the or of two conditions.
    cm.setEnabledOnCondition(cm.createConditionValueEquals(policy, "B").or(cm.createConditionValueEquals(policy, "C")), inset);
    // The policy starts at A, so both items are disabled right after the constraints are added.
    assertFalse(rows.isEnabled());
    assertFalse(inset.isEnabled());

    oh.set("policy", "C");
    assertFalse(rows.isEnabled());
    assertTrue(inset.isEnabled());
    oh.set("policy", "B");
    assertTrue(rows.isEnabled());
    assertTrue(inset.isEnabled());
    oh.set("policy", "A");
    assertFalse(rows.isEnabled());
    assertFalse(inset.isEnabled());
  }
}
