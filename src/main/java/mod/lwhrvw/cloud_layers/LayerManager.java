/*
 * Keeps parsed layers and per-dimension conditions that decide which layers show, and combines
 * both into the visible set for a frame. loadLayersWithinDirectory fills the layer store from JSON
 * resources decoded with Layer.CODEC, while setConditionsFromResources reads one layers.json
 * mapping dimension IDs to lists of Conditions. getVisibleLayers takes the current dimension's
 * list, scores each entry by multiplying its weather and time factors, and keeps entries whose
 * layer ID is loaded and whose score is above zero. The two stores are filled separately, so a
 * condition naming a layer that was never loaded is skipped.
 */
package mod.lwhrvw.cloud_layers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3545;
import net.minecraft.class_638;
import net.minecraft.class_7654;

public class LayerManager {
    /**
     * Flags for the weather states in which a layer shows; getVisibility adds up the shares of the
     * flagged states.
     */
    public record Weather(boolean clear, boolean rain, boolean thunder) {
        public static final Codec<Weather> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.BOOL.fieldOf("clear").forGetter(Weather::clear),
                Codec.BOOL.fieldOf("rain").forGetter(Weather::rain),
                Codec.BOOL.fieldOf("thunder").forGetter(Weather::thunder)
        ).apply(inst, Weather::new));

        /**
         * Splits the level's state into thunder, rain minus thunder, and the remainder as clear,
         * which together sum to 1. Example: rain 1 and thunder 0.25 give rain 0.75, thunder 0.25
         * and clear 0, so a rain-only Weather returns 0.75.
         */
        public double getVisibility(class_638 level, float partialTick) {
            float thunderLevel = level.method_8478(partialTick);
            float rainLevel = level.method_8430(partialTick) - thunderLevel;
            float clearLevel = 1 - rainLevel - thunderLevel;

            double visibility = 0;
            if (clear()) visibility += clearLevel;
            if (rain()) visibility += rainLevel;
            if (thunder()) visibility += thunderLevel;

            return visibility;
        }
    }

    /**
     * A window on the 24000-tick day; end may be below start, in which case the window wraps past
     * the day's end.
     */
    public record Time(int start, int end) {
        public static final Codec<Time> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.intRange(0, 24000).fieldOf("start").forGetter(Time::start),
                Codec.intRange(0, 24000).fieldOf("end").forGetter(Time::end)
        ).apply(inst, Time::new));

        /**
         * Distance past start and window length are both taken modulo 24000 so wrapped windows
         * work, and visibility ramps over FADE ticks at each edge. Example: start 23000, end 1000
         * and time 500 give distance 1500, rangeLength 2000 and 500 ticks left, so 1.
         */
        public double getVisibility(class_638 level, float partialTick) {
            final int FADE = 100;

            int time = (int) level.method_8532() % 24000;
            int distance = (time - start + 24000) % 24000;
            int rangeLength = (end - start + 24000) % 24000;

            // Equal start and end, or 0 and 24000, mean always visible with no fade.
            if (rangeLength == 0) {
                return 1;
            }

            if (distance <= rangeLength) {
                if (distance < FADE) {
                    return distance / (double) FADE;
                }
                int distanceFromEnd = rangeLength - distance;
                if (distanceFromEnd < FADE) {
                    return distanceFromEnd / (double) FADE;
                }
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Links a layer ID to optional weather and time requirements; a missing one leaves the factor
     * at 1.
     */
    public record Conditions(
            class_2960 layer,
            Optional<Weather> weather,
            Optional<Time> time
    ) {
        public static final Codec<Conditions> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                class_2960.field_25139.fieldOf("layer").forGetter(Conditions::layer),
                Weather.CODEC.optionalFieldOf("weather").forGetter(Conditions::weather),
                Time.CODEC.optionalFieldOf("time").forGetter(Conditions::time)
        ).apply(inst, Conditions::new));

        /**
         * Multiplies the present factors and clamps to 0–1; weather 0.75 with time 0.5 gives
         * 0.375.
         */
        public double getVisibility(class_638 level, float partialTick) {
            double visibility = 1;

            if (weather().isPresent()) {
                visibility *= weather().get().getVisibility(level, partialTick);
            }

            if (time().isPresent()) {
                visibility *= time().get().getVisibility(level, partialTick);
            }

            return Math.min(Math.max(visibility, 0), 1);
        }
    }

    /**
     * Dimension ID to ordered conditions; setConditions replaces the whole map rather than
     * merging.
     */
    private Map<class_2960, List<Conditions>> conditions = Map.of();
    /**
     * Layer ID to decoded layer; entries are only added or overwritten, and removed only by
     * clearLayers.
     */
    private final HashMap<class_2960, Layer> layers = new HashMap<>();
    private final static Codec<Map<class_2960, List<Conditions>>> CODEC = Codec.unboundedMap(
            class_2960.field_25139, Conditions.CODEC.listOf());

    public void setConditions(Map<class_2960, List<Conditions>> conditions) {
        this.conditions = conditions;
    }

    private void setConditionsFromJson(JsonElement jsonElement) {
        DataResult<Map<class_2960, List<Conditions>>> result = CODEC.parse(JsonOps.INSTANCE, jsonElement);

        // Any decode failure empties all conditions, not only the bad entries.
        if (result.result().isPresent()) {
            setConditions(result.result().get());
        } else {
            setConditions(Map.of());
        }
    }

    /**
     * With no layers.json present the current conditions stay; an unreadable file resets them to
     * empty.
     */
    public void setConditionsFromResources(class_3300 manager) {
        final class_2960 RESOURCE = CloudLayers.withCLNamespace("layers.json");
        Optional<class_3298> resource = manager.method_14486(RESOURCE);

        if (resource.isPresent()) {
            JsonElement json = getJsonFromResource(resource.get());
            if (json != null) {
                setConditionsFromJson(json);
            } else {
                setConditions(Map.of());
            }
        }
    }

    /**
     * Logs and returns null when reading fails, so callers must check the result.
     */
    private JsonElement getJsonFromResource(class_3298 resource) {
        try (var reader = resource.method_43039()) {
            return JsonParser.parseReader(reader);
        } catch (IOException ignored) {
            CloudLayers.LOG.error("Could not load layers.json");
            return null;
        }
    }

    /**
     * An unknown dimension gets an empty list, so nothing shows there.
     */
    private List<Conditions> getConditionsForDimension(class_2960 dimensionID) {
        if (conditions != null && conditions.containsKey(dimensionID)) {
            return conditions.get(dimensionID);
        } else {
            return List.of();
        }
    }

    /**
     * Each result pairs a layer with a visibility in (0, 1], in the order of the dimension's list;
     * a layer listed twice appears twice.
     */
    public List<class_3545<Layer, Double>> getVisibleLayers(class_638 level, float partialTick) {
        ArrayList<class_3545<Layer, Double>> visible = new ArrayList<>();
        class_2960 dimensionID = level.method_27983().method_29177();

        for (Conditions layerConditions : getConditionsForDimension(dimensionID)) {
            class_2960 layerID = layerConditions.layer();
            double visibility = layerConditions.getVisibility(level, partialTick);

            if (layers.containsKey(layerID) && visibility > 0) {
                visible.add(new class_3545<>(layers.get(layerID), visibility));
            }
        }

        return visible;
    }

    public void clearLayers() {
        layers.clear();
    }

    public void loadLayer(class_2960 layerID, Layer newLayer) {
        layers.put(layerID, newLayer);
    }

    public void loadLayers(Map<class_2960, Layer> newLayers) {
        layers.putAll(newLayers);
    }

    /**
     * Only locations in the cloud_layers namespace are used, and a resource that fails to decode
     * is skipped without logging. An ID loaded again replaces the earlier layer.
     */
    public void loadLayersWithinDirectory(class_3300 manager, String directory) {
        class_7654 finder = class_7654.method_45114(directory);

        finder.method_45113(manager).forEach((location, resource) -> {
            if (location.method_12836().equals("cloud_layers")) {
                JsonElement json = getJsonFromResource(resource);

                DataResult<Layer> result = Layer.CODEC.parse(JsonOps.INSTANCE, json);
                if (result.result().isPresent()) {
                    loadLayer(finder.method_45115(location), result.result().get());
                }
            }
        });
    }

    /**
     * Texture IDs from all layers for the map manager; a texture used by several layers or fields
     * is listed more than once.
     */
    public List<class_2960> getTextureMaps() {
        return layers.values().stream()
                .flatMap(layer -> layer.getTextureMaps().stream())
                .toList();
    }
}
