package io.github.alviria.tlcountdown.example;

import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.GREEN;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.RED;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.YELLOW;

import de.mrjulsen.mcdragonlib.client.ber.BERGraphics;
import de.mrjulsen.trafficcraft.block.TrafficLightBlock;
import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.data.TrafficLightControlType;
import de.mrjulsen.trafficcraft.block.data.TrafficLightModel;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;
import de.mrjulsen.trafficcraft.client.ber.TrafficLightBlockEntityRenderer;
import de.mrjulsen.trafficcraft.data.TrafficLightSchedule;
import de.mrjulsen.trafficcraft.data.TrafficLightScheduleEntryData;
import dev.architectury.event.events.client.ClientTickEvent;

import io.github.alviria.tlcountdown.client.ActivePhase;
import io.github.alviria.tlcountdown.mixin.TrafficLightBlockEntityAccessor;
import io.github.alviria.tlcountdown.mixin.TrafficLightRendererMixin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Example host, kept out of the mod jars: it does the game's part for either build, as the game itself can't be
 * had here. It starts the mod from the module's fabric.mod.json, runs one traffic light tick by tick as the
 * server would, fires the client tick event, renders a frame with the two mixins' effect applied and prints what
 * the mod drew.
 */
public final class ExampleHost {
    static final String USAGE = "usage: ExampleHost OWN_SCHEDULE|REMOTE 1|2|3 COLOUR:TICKS...  (e.g. OWN_SCHEDULE 3 GREEN:200 YELLOW:40 RED:200)";

    /** The light as the accessor mixin leaves it: the @Accessor reads the private ticker field. */
    public static final class Light extends TrafficLightBlockEntity implements TrafficLightBlockEntityAccessor {
        private static final Field TICKER;

        static {
            try {
                TICKER = TrafficLightBlockEntity.class.getDeclaredField("ticker");
                TICKER.setAccessible(true);
            } catch (NoSuchFieldException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        Light(class_2338 pos, class_2680 state) { super(pos, state); }

        @Override
        public int tlcountdown$getTicker() {
            try {
                return TICKER.getInt(this);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The renderer as the renderer mixin leaves it: the injected handler runs at the head of renderBlock. */
    static final class Renderer extends TrafficLightBlockEntityRenderer {
        private final TrafficLightRendererMixin mixin = new TrafficLightRendererMixin();
        private final Method handler;

        Renderer() {
            try {
                handler = TrafficLightRendererMixin.class.getDeclaredMethod("tlcountdown$drawCountdown",
                        BERGraphics.class, float.class, CallbackInfo.class);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
            handler.setAccessible(true);
        }

        @Override
        public void renderBlock(BERGraphics<TrafficLightBlockEntity> graphics, float partialTick) {
            try {
                handler.invoke(mixin, graphics, partialTick, new CallbackInfo("renderBlock", false));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.renderBlock(graphics, partialTick);
        }
    }

    /** The colour slots, top down, of a light of 1, 2 and 3 lights. */
    private static final TrafficLightColor[][] SLOTS = { { RED }, { RED, GREEN }, { RED, YELLOW, GREEN } };

    private static boolean started;
    private static final Renderer RENDERER = new Renderer();
    private static int placed;

    public final Light light;
    private final TrafficLightColor[] colours;
    private final int[] ticks;
    private final int total;
    private int ticker;
    private int ticksRun;

    /** Places one running light of {@code lights} lights whose phases are given as COLOUR:TICKS, at {@code ticker}. */
    public ExampleHost(TrafficLightControlType type, int lights, int ticker, String... phases) {
        if (lights < 1 || lights > 3 || phases.length == 0) throw new IllegalArgumentException(USAGE);
        colours = new TrafficLightColor[phases.length];
        ticks = new int[phases.length];
        List<TrafficLightScheduleEntryData> entries = new ArrayList<>();
        for (int i = 0; i < phases.length; i++) {
            String[] phase = phases[i].split(":");
            colours[i] = TrafficLightColor.valueOf(phase[0]);
            ticks[i] = Integer.parseInt(phase[1]);
            if (ticks[i] <= 0) throw new IllegalArgumentException(USAGE);
            entries.add(new TrafficLightScheduleEntryData(ticks[i]));
        }
        TrafficLightSchedule schedule = new TrafficLightSchedule(entries, true);
        total = schedule.getTotalDurationTicks();
        this.ticker = ticker;
        light = new Light(new class_2338(placed++, 64, 0), new class_2680().with(TrafficLightBlock.MODEL, TrafficLightModel.values()[lights - 1]));
        light.setColorSlots(SLOTS[lights - 1]);
        light.setControlType(type);
        light.setRunning(true);
        if (type == TrafficLightControlType.OWN_SCHEDULE) light.setSchedule(schedule);
    }

    /** Reads the client entry point from the module's fabric.mod.json and calls it, once, as Fabric Loader would. */
    public static void start() throws Exception {
        if (started) return;
        started = true;
        String json = new String(ExampleHost.class.getResourceAsStream("/fabric.mod.json").readAllBytes(), StandardCharsets.UTF_8);
        Matcher entryPoint = Pattern.compile("\"client\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        if (!entryPoint.find()) throw new IllegalStateException("fabric.mod.json names no client entry point");
        ((ClientModInitializer) Class.forName(entryPoint.group(1)).getDeclaredConstructor().newInstance()).onInitializeClient();
    }

    /** Fires the client tick event of either build, as the game does after each client tick. */
    public static void clientTick() {
        class_310 client = class_310.method_1551();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        ClientTickEvent.CLIENT_POST.invoker().tick(client);
    }

    /**
     * One game tick. As the server: the light lights the colour of the phase its ticker is in, and the ticker
     * reaches the client on the first tick and once a second after, as a block-entity sync would. Then the client
     * tick event, then one frame; returns what the mod drew.
     */
    public class_4588 tick() {
        int t = Math.floorMod(ticker, total), phase = 0;
        while (t >= ticks[phase]) t -= ticks[phase++];
        light.setEnabledColors(colours[phase]);
        if (ticksRun++ % 20 == 0) light.setTicker(ticker);
        ticker++;
        clientTick();
        return render();
    }

    /** Renders one frame with a fresh pose stack and a recording buffer; returns what the mod drew. */
    public class_4588 render() {
        class_4588 drawn = new class_4588();
        RENDERER.renderBlock(new BERGraphics<>(light, new class_4587(), type -> drawn, 0xF000F0), 0f);
        return drawn;
    }

    /** The quads drawn, as the player reads them: a column is 0.2 units wide, a row 0.4 high. */
    public static String picture(class_4588 drawn) {
        List<class_4588.Vertex> v = drawn.vertices;
        if (v.isEmpty()) return "";
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (class_4588.Vertex vertex : v) {
            minX = Math.min(minX, vertex.pos.x);
            minY = Math.min(minY, vertex.pos.y);
            maxX = Math.max(maxX, vertex.pos.x);
            maxY = Math.max(maxY, vertex.pos.y);
        }
        StringBuilder picture = new StringBuilder();
        for (int row = 0; row < Math.round((maxY - minY) / 0.4f); row++) {
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < Math.round((maxX - minX) / 0.2f); col++) {
                float x = minX + (col + 0.5f) * 0.2f, y = minY + (row + 0.5f) * 0.4f;
                boolean lit = false;
                for (int q = 0; q + 3 < v.size(); q += 4) {
                    lit |= x > Math.min(v.get(q).pos.x, v.get(q + 2).pos.x) && x < Math.max(v.get(q).pos.x, v.get(q + 2).pos.x)
                            && y > Math.min(v.get(q).pos.y, v.get(q + 2).pos.y) && y < Math.max(v.get(q).pos.y, v.get(q + 2).pos.y);
                }
                line.append(lit ? '#' : ' ');
            }
            picture.append(line.toString().stripTrailing()).append('\n');
        }
        return picture.toString();
    }

    /** The phase whose colour the quads were drawn in. */
    public static ActivePhase colour(class_4588 drawn) {
        if (drawn.vertices.isEmpty()) return ActivePhase.NONE;
        for (ActivePhase phase : ActivePhase.values()) {
            if (phase.color == drawn.vertices.get(0).color) return phase;
        }
        return ActivePhase.NONE;
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host;
        try {
            host = new ExampleHost(TrafficLightControlType.valueOf(args[0]), Integer.parseInt(args[1]), 0,
                    Arrays.copyOfRange(args, 2, args.length));
        } catch (RuntimeException e) {
            System.err.println(USAGE);
            System.exit(2);
            return;
        }
        start();
        int framesDrawn = 0;
        for (int t = 0; t < 3 * host.total; t++) {
            class_4588 drawn = host.tick();
            if (!drawn.vertices.isEmpty()) framesDrawn++;
            if (t % 20 == 19) {
                System.out.printf("tick %4d  lit %-6s  %s%n", t + 1, host.light.getEnabledColors().get(0),
                        framesDrawn == 0 ? "nothing drawn" : "drawn in " + framesDrawn + " of 20 frames, in " + colour(drawn));
                System.out.print(picture(drawn).indent(4));
                framesDrawn = 0;
            }
        }
    }
}
