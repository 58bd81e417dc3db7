package y.layout;

/**
 * Data provider keys for port constraints and edge groups.
 */
public interface PortConstraintKeys {
  /** Key of the provider of each edge's source {@link PortConstraint}. */
  Object SOURCE_PORT_CONSTRAINT_KEY = "y.layout.PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY";
  /** Key of the provider of each edge's target {@link PortConstraint}. */
  Object TARGET_PORT_CONSTRAINT_KEY = "y.layout.PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY";
  /** Key of the provider of each edge's target group id; edges with one id share their target port. */
  Object TARGET_GROUPID_KEY = "y.layout.PortConstraintKeys.TARGET_GROUPID_KEY";
}
