package stubs.loader;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Stand-in for the mod loader's (NeoForge and its launcher's) mixin part, as a Java agent: reads
 * each {@code META-INF/neoforge.mods.toml} on the class path, registers its {@code [[mixins]]}
 * configs with the real Mixin runtime on the client side, and transforms classes as they load.
 */
public final class LoaderAgent {
    /** A table header, or a key with a string value, of a TOML line. */
    private static final Pattern LINE = Pattern.compile("^\\s*(?:(\\[\\[?\\w+]]?)|(\\w+)\\s*=\\s*\"([^\"]*)\")");
    private static final Pattern SKIPPED = Pattern.compile(
            "(java|javax|jdk|sun|com/sun|org/spongepowered|org/objectweb|com/google|org/junit|org/opentest4j"
                    + "|org/apiguardian|org/apache/maven|stubs/loader)/");
    /** The mod ids and the mixin configs declared in the mods.toml files read at start. */
    public static final List<String> MOD_IDS = new ArrayList<>();
    public static final List<String> MIXIN_CONFIGS = new ArrayList<>();
    private static final Map<String, List<String>> WANTED = Map.of("[[mods]]modId", MOD_IDS, "[[mixins]]config", MIXIN_CONFIGS);

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        for (URL file : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            try (InputStream in = file.openStream()) {
                String table = "";
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    Matcher matcher = LINE.matcher(line);
                    // Only table headers and double-quoted string values are read; the loader's
                    // TOML parser also takes literal, multi-line and inline forms.
                    if (matcher.find()) {
                        table = matcher.group(1) == null ? table : matcher.group(1);
                        List<String> wanted = WANTED.get(table + matcher.group(2));
                        if (wanted != null) {
                            wanted.add(matcher.group(3));
                        }
                    }
                }
            }
        }
        MixinBootstrap.init();
        MIXIN_CONFIGS.forEach(Mixins::addConfiguration);
        // Always the client side here, where the loader takes the side from the distribution it
        // runs in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((AgentMixinService) MixinService.getService()).transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || SKIPPED.matcher(name).lookingAt()) {
                    return null;
                }
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable failure) {
                    // The JVM drops what a transformer throws, so the failure is printed here.
                    System.err.println("Critical injection failure while loading " + name);
                    failure.printStackTrace();
                    throw failure;
                }
            }
        });
    }
}
