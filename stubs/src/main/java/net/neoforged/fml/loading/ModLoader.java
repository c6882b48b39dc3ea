// Stand-in for NeoForge: not the real code, written from the mod's calls so that it builds and runs.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Finds the mod's classes, constructs the @Mod class, registers subscribers, loads configs, posts loading events. */
public final class ModLoader {
    public static final String MOD_PACKAGE = "com/renlanix";
    private static final List<Class<?>> CLASSES = new ArrayList<>();
    private static IEventBus modBus;
    private static ModContainer container;
    private static Path configDir;
    private static boolean common, clientDone;

    /** Loads the mod (first call) and, when {@code client}, its client part (first such call). */
    public static synchronized void load(Path configDir, boolean client) {
        ModLoader.configDir = configDir;
        if (!common) {
            common = true;
            findClasses();
            modBus = BusBuilder.builder().build();
            for (Class<?> c : CLASSES) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod == null) continue;
                container = new ModContainer(mod.value());
                try {
                    c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot construct " + c.getName(), e);
                }
            }
            if (container == null) throw new IllegalStateException("No @Mod class under " + MOD_PACKAGE);
            subscribe(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
            reloadConfigs();
            standin.ExtraMobs.register(); // Iron's and the optional mods register their own types at load
            modBus.post(new RegisterEvent());
            modBus.post(new EntityAttributeCreationEvent());
            modBus.post(new EntityAttributeModificationEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new RegisterTicketControllersEvent());
            clientDone = !client;
            if (client) postClientEvents();
        } else if (client && clientDone) {
            // Loaded first without a client: now add the client-only subscribers and their events.
            clientDone = false;
            subscribe(null);
            postClientEvents();
        }
    }

    /** (Re)reads every registered config from the config dir. */
    public static void reloadConfigs() {
        for (ModConfig cfg : container.configs) cfg.load(configDir);
    }

    /** The client's registration events, each filling the client's own tables. */
    private static void postClientEvents() {
        modBus.post(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent());
        modBus.post(new net.neoforged.neoforge.client.event.RegisterMenuScreensEvent());
        modBus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers());
        modBus.post(new net.neoforged.neoforge.client.event.RegisterGuiLayersEvent());
    }

    /** Registers subscriber classes for {@code dist}; null = only those limited to the client. */
    private static void subscribe(Dist dist) {
        for (Class<?> c : CLASSES) {
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            if (s == null) continue;
            List<Dist> sides = Arrays.asList(s.value());
            boolean on = dist == null ? !sides.contains(Dist.DEDICATED_SERVER) : sides.contains(dist);
            if (on) (s.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
    }

    /** Every class under the mod package (directories and jars on the class path), by name. */
    private static void findClasses() {
        TreeSet<String> names = new TreeSet<>();
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources(MOD_PACKAGE))) {
                if (url.getProtocol().equals("jar")) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream()
                            .map(e -> e.getName())
                            .filter(n -> n.startsWith(MOD_PACKAGE) && n.endsWith(".class"))
                            .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
                } else {
                    Path root = Path.of(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(Path.of(url.toURI()))) {
                        files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                                .filter(n -> n.endsWith(".class"))
                                .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
                    }
                }
            }
            for (String n : names) {
                CLASSES.add(Class.forName(n, false, ModLoader.class.getClassLoader()));
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
    }
}
