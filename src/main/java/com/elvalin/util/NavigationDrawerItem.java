package com.elvalin.util;

public class NavigationDrawerItem {

    private String title;
    private int icon;
    private String tagName;
    private Boolean isTopEntryOnBackStack;
    private Boolean isLoaded;

    public NavigationDrawerItem(String title, int icon, String tagName, Boolean isTopEntryOnBackStack) {
        this(title, icon, tagName, isTopEntryOnBackStack, true);
    }

    public NavigationDrawerItem(String title, int icon, String tagName, Boolean isTopEntryOnBackStack, Boolean isLoaded) {
        this.title = title;
        this.icon = icon;
        this.isTopEntryOnBackStack = isTopEntryOnBackStack;
        this.tagName = tagName;
        this.isLoaded = isLoaded;
    }

    public String getTitle() {
        return this.title;
    }

    public int getIcon() {
        return this.icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Boolean getIsTopEntryOnBackStack() {
        return this.isTopEntryOnBackStack;
    }

    public void setIsTopEntryOnBackStack(Boolean isTopEntryOnBackStack) {
        this.isTopEntryOnBackStack = isTopEntryOnBackStack;
    }

    public String getTagName() {
        return this.tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public Boolean getIsLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(Boolean isLoaded) {
        this.isLoaded = isLoaded;
    }
}
