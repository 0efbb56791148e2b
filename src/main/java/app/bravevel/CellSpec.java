package app.bravevel;

/**
 * Describes one kind of cell a render service draws: its type name.
 */
public class CellSpec {
    private final String type;

    public CellSpec(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
