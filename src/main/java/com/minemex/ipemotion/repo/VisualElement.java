/*
 * Base class for chart and instrument elements, holding an element id and three separate lists of
 * channel ids, names and references. Each list is created on its first add and holds at most
 * MAX_CHANNELS_IN_ELEMENT entries (4); adds past that limit are ignored without notice. The lists
 * are managed independently, so their lengths and order need not match, and each getter returns
 * null before the first add.
 */
package com.minemex.ipemotion.repo;

import java.util.ArrayList;

public abstract class VisualElement {
    /**
     * Static and not final, so a single limit is shared by every subclass; TrackingDiagram also
     * uses it to limit its curve colours.
     */
    protected static int MAX_CHANNELS_IN_ELEMENT = 4;
    private int visualElementId;
    private ArrayList<Integer> channel_IdList;
    private ArrayList<String> channel_NameList;
    private ArrayList<String> channel_ReferenceList;

    public VisualElement() {
    }

    public ArrayList<Integer> getChannelsList() {
        return this.channel_IdList;
    }

    /**
     * Duplicates are accepted, so the same id can take up several of the four places.
     */
    public void addChannel(int channelId) {
        if (this.channel_IdList == null) {
            this.channel_IdList = new ArrayList<>();
        }
        if (this.channel_IdList.size() < MAX_CHANNELS_IN_ELEMENT) {
            this.channel_IdList.add(channelId);
        }
    }

    /**
     * Example: with 3 ids already stored and a 5-id list passed in, room is 1, so only the first
     * id of the argument is added.
     */
    public void addAllChannel(ArrayList<Integer> channelIdlist) {
        if (this.channel_IdList == null) {
            this.channel_IdList = new ArrayList<>();
        }
        if (channelIdlist != null) {
            // Ids past MAX_CHANNELS_IN_ELEMENT, counting existing entries, are dropped silently.
            int room = Math.max(0, MAX_CHANNELS_IN_ELEMENT - this.channel_IdList.size());
            if (channelIdlist.size() > room) {
                this.channel_IdList.addAll(channelIdlist.subList(0, room));
            } else {
                this.channel_IdList.addAll(channelIdlist);
            }
        }
    }

    public void removeChannel(Integer channelId) {
        // The Integer parameter selects remove(Object), which removes by value, not by index. This
        // does nothing if no channel was ever added.
        if (this.channel_IdList != null) {
            this.channel_IdList.remove(channelId);
        }
    }

    public void removeAllChannel() {
        // Does nothing if no channel was ever added.
        if (this.channel_IdList != null) {
            this.channel_IdList.clear();
        }
    }

    /**
     * Names are only ever added; removeChannel and removeAllChannel leave this list untouched.
     */
    public void addChannelName(String channelName) {
        if (this.channel_NameList == null) {
            this.channel_NameList = new ArrayList<>();
        }
        if (this.channel_NameList.size() < MAX_CHANNELS_IN_ELEMENT) {
            this.channel_NameList.add(channelName);
        }
    }

    public ArrayList<String> getChannelNameList() {
        return this.channel_NameList;
    }

    public int getId() {
        return visualElementId;
    }

    public void setId(int visualElementId) {
        this.visualElementId = visualElementId;
    }

    public ArrayList<String> getChannelsReferenceList() {
        return this.channel_ReferenceList;
    }

    /**
     * Like the name list, references are limited to four entries and are not affected by the
     * channel removal methods.
     */
    public void addChannelReference(String channelReference) {
        if (this.channel_ReferenceList == null) {
            this.channel_ReferenceList = new ArrayList<>();
        }
        if (this.channel_ReferenceList.size() < MAX_CHANNELS_IN_ELEMENT) {
            this.channel_ReferenceList.add(channelReference);
        }
    }

}
