// Host stand-in: one event of an entity's history as categories, sources and activity items read it (Java, as
// module code reads its members both as properties and as getters).
package jetbrains.youtrack.api.events;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.youtrack.core.persistent.issue.XdProject;
import jetbrains.youtrack.core.persistent.user.XdUser;

public interface Event {
    Entity getTarget();

    XdEventType getType();

    /** The changed property or link; null for the entity as a whole (added, removed, restored). */
    String getMemberName();

    Object getOldPropertyValue();

    Object getNewPropertyValue();

    Iterable<Entity> getAddedLinks();

    Iterable<Entity> getRemovedLinks();

    XdUser getAuthor();

    long getTimestamp();

    /** The entity whose history holds the event (an article for its comments' events). */
    Entity getContainer();

    /** The stored event row; null for an event made from other data. */
    Entity getEntity();

    /** The category the event was matched to, or null before matching. */
    EventCategory getCategory();

    default XdProject getProject() {
        return EventSources.projectOf(getContainer());
    }
}
