// Host stand-in: the change line of a document's move to another project.
package jetbrains.youtrack.notifications.data.event.adapter;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.youtrack.api.events.Event;

public class ProjectEventAdapter extends PropertyEventAdapter {
    public ProjectEventAdapter(Event event) {
        super(event, "Project");
    }

    private static String name(Iterable<Entity> projects) {
        for (Entity project : projects) return (String) project.getProperty("name");
        return null;
    }

    @Override
    public String getOldValue() {
        return name(event.getRemovedLinks());
    }

    @Override
    public String getNewValue() {
        return name(event.getAddedLinks());
    }
}
