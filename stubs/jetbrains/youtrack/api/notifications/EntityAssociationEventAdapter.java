// Host stand-in: a change line of a link's added and removed entities (Java: module adapters override its getters).
package jetbrains.youtrack.api.notifications;

import jetbrains.youtrack.api.events.Event;
import kotlinx.dnq.XdEntity;
import kotlinx.dnq.XdEntityType;

public abstract class EntityAssociationEventAdapter<T extends XdEntity> implements EventNotificationAdapter {
    protected final Event event;
    protected final XdEntityType<T> type;

    public EntityAssociationEventAdapter(Event event, XdEntityType<T> type) {
        this.event = event;
        this.type = type;
    }

    public abstract String getName();

    public abstract String getEntityPresentation(T entity);

    public abstract Iterable<T> getRemovedValues();

    public abstract Iterable<T> getAddedValues();
}
