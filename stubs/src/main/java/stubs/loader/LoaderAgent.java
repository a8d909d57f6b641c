package stubs.loader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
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
    private static final Pattern ENTRY = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"([^\"]*)\"");
    private static final Pattern SKIPPED = Pattern.compile(
            "(java|javax|jdk|sun|com/sun|org/spongepowered|org/objectweb|com/google|org/junit|org/opentest4j"
                    + "|org/apiguardian|org/apache/maven|stubs/loader)/");
    private static final List<String> MOD_IDS = new ArrayList<>();
    private static final List<String> MIXIN_CONFIGS = new ArrayList<>();

    private LoaderAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        readModsTomls();
        MixinBootstrap.init();
        MIXIN_CONFIGS.forEach(Mixins::addConfiguration);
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

    /** The mod ids declared in the mods.toml files read at start. */
    public static List<String> modIds() {
        return Collections.unmodifiableList(MOD_IDS);
    }

    /** The mixin configs named in the mods.toml files read at start, as registered. */
    public static List<String> mixinConfigs() {
        return Collections.unmodifiableList(MIXIN_CONFIGS);
    }

    private static void readModsTomls() throws Exception {
        Enumeration<URL> files = ClassLoader.getSystemResources("META-INF/neoforge.mods.toml");
        while (files.hasMoreElements()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8))) {
                String table = "";
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    Matcher entry = ENTRY.matcher(line);
                    if (line.trim().startsWith("[")) {
                        table = line.trim();
                    } else if (!entry.find()) {
                        continue;
                    } else if (table.equals("[[mods]]") && entry.group(1).equals("modId")) {
                        MOD_IDS.add(entry.group(2));
                    } else if (table.equals("[[mixins]]") && entry.group(1).equals("config")) {
                        MIXIN_CONFIGS.add(entry.group(2));
                    }
                }
            }
        }
    }
}
