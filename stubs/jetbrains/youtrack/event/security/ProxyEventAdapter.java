// Host stand-in: an event as one category shows it to the caller; the base of the proxy events. It hands
// every member to the event it wraps.
package jetbrains.youtrack.event.security;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.youtrack.api.events.Event;
import jetbrains.youtrack.api.events.EventCategory;
import jetbrains.youtrack.api.events.XdEventType;
import jetbrains.youtrack.core.persistent.issue.XdProject;
import jetbrains.youtrack.core.persistent.user.XdUser;

public class ProxyEventAdapter implements Event {
    private final Event event;
    private final EventCategory category;

    public ProxyEventAdapter(Event event, EventCategory category) {
        this.event = event;
        this.category = category;
    }

    /** Whether the caller may see the event. */
    public boolean isVisible() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public Entity getTarget() { return event.getTarget(); }
    public XdEventType getType() { return event.getType(); }
    public String getMemberName() { return event.getMemberName(); }
    public Object getOldPropertyValue() { return event.getOldPropertyValue(); }
    public Object getNewPropertyValue() { return event.getNewPropertyValue(); }
    public Iterable<Entity> getAddedLinks() { return event.getAddedLinks(); }
    public Iterable<Entity> getRemovedLinks() { return event.getRemovedLinks(); }
    public XdUser getAuthor() { return event.getAuthor(); }
    public long getTimestamp() { return event.getTimestamp(); }
    public Entity getContainer() { return event.getContainer(); }
    public Entity getEntity() { return event.getEntity(); }
    public XdProject getProject() { return event.getProject(); }
    public EventCategory getCategory() { return category; }
}
