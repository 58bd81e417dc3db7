package y.option;

/**
 * Supplies what an option editor shows for the items of an {@link OptionHandler}.
 */
public interface GuiFactory {
}
