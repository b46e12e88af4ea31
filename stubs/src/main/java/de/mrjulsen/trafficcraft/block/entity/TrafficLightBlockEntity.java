package de.mrjulsen.trafficcraft.block.entity;

import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.data.TrafficLightControlType;
import de.mrjulsen.trafficcraft.data.TrafficLightSchedule;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * Stand-in for TrafficCraft's traffic light block entity, as the client sees it, with plain setters for the
 * host. Its ticker, the light's place in its own schedule, is private: the mod reads it through its accessor
 * mixin, and the host hands it on with setTicker, as a block-entity sync would.
 */
public class TrafficLightBlockEntity {
    private final class_2338 pos;
    private final class_2680 state;
    private TrafficLightControlType controlType = TrafficLightControlType.OWN_SCHEDULE;
    private boolean running;
    private TrafficLightSchedule schedule;
    private int ticker;
    private List<TrafficLightColor> colorSlots = List.of();
    private List<TrafficLightColor> enabledColors = List.of();

    public TrafficLightBlockEntity(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.state = state;
    }

    /** Its block state. */
    public class_2680 method_11010() { return state; }

    /** Its position. */
    public class_2338 method_11016() { return pos; }

    public TrafficLightControlType getControlType() { return controlType; }

    public boolean isRunning() { return running; }

    public TrafficLightSchedule getSchedule() { return schedule; }

    public List<TrafficLightColor> getEnabledColors() { return enabledColors; }

    public int getColorSlotCount() { return colorSlots.size(); }

    public TrafficLightColor getColorOfSlot(int slot) { return colorSlots.get(slot); }

    /** Whether the colour is lit; with {@code similar}, a similar colour counts too. */
    public boolean isColorEnabled(TrafficLightColor color, boolean similar) {
        return enabledColors.stream().anyMatch(c -> similar ? c.isSimilar(color) : c == color);
    }

    public void setControlType(TrafficLightControlType controlType) { this.controlType = controlType; }

    public void setRunning(boolean running) { this.running = running; }

    public void setSchedule(TrafficLightSchedule schedule) { this.schedule = schedule; }

    public void setTicker(int ticker) { this.ticker = ticker; }

    public void setColorSlots(TrafficLightColor... colors) { colorSlots = List.of(colors); }

    public void setEnabledColors(TrafficLightColor... colors) { enabledColors = List.of(colors); }
}
