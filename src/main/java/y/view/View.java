package y.view;

/**
 * A view that shows a {@link Graph2D}.
 */
public interface View {
}
