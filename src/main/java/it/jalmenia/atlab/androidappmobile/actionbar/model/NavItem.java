package it.jalmenia.atlab.androidappmobile.actionbar.model;

import java.util.List;

/**
 * A navigation entry. Only the (id, title) constructor marks it as a section. The other
 * constructors leave isSection false.
 */
public final class NavItem {
    /**
     * The section ID, so we can access it later
     */
    private long id;

    /**
     * The section title
     */
    private String title;

    /**
     * Child nav items
     */
    private List<NavItem> children;

    /**
     * Is this nav item a section?
     */
    private boolean isSection;

    /**
     * The nav item icon
     */
    private int icon;

    /**
     * Constructor for sections
     *
     * @param id    = the section ID
     * @param title = the section title
     * @param icon  = the section icon, if available
     */
    public NavItem(long id, String title, int icon) {
        // isSection stays false here, so this builds a plain entry that has an id.
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    /**
     * Construct for sections that exist just to group menu items
     */
    public NavItem(long id, String title) {
        this.id = id;
        this.title = title;
        this.icon = 0;
        this.isSection = true;
    }

    /**
     * Constructor for items
     */
    public NavItem(String title, int icon) {
        // id stays 0 for entries built with this constructor.
        this.title = title;
        this.icon = icon;
    }

    /**
     * Get the title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * The icon, if applicable
     */
    public final int getIcon() {
        return icon;
    }

    /**
     * Is it a section?
     */
    public final boolean isSection() {
        return isSection;
    }

    /**
     * Get the ID
     */
    public final long getId() {
        return id;
    }

    @Override
    public final String toString() {
        // children is never assigned in this class, so the size always prints as 0.
        return new StringBuilder("NavItem[id=").append(id)
                .append("title=").append(title)
                .append(", childrenSize:").append(children != null ? children.size() : 0)
                .append("icon:").append(icon)
                .append("]").toString();
    }
}
