package sg.bigo.fire.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sg.bigo.fire.component.BaseActivity;

/** Each layout holds every view its binding looks up, of the class the binding casts it to. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {
  private static final Path CLASSES = Paths.get("target", "classes");

  @Test
  public void everyBindingFindsEachViewItBinds() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The screens' base activity, created (some views take their fragment manager from it, and a
    // layout's <fragment> needs its host), with the manifest's application theme, so Material and
    // AppCompat views inflate.
    BaseActivity context = Robolectric.buildActivity(BaseActivity.class).create().get();
    context.setTheme(app.getApplicationInfo().theme);
    LayoutInflater inflater = LayoutInflater.from(context);
    List<String> failures = new ArrayList<>();
    List<String> bindOnly = new ArrayList<>();
    int checked = 0;
    for (Class<?> c : bindingClasses()) {
      Method full = method(c, LayoutInflater.class, ViewGroup.class, boolean.class);
      Method merge = method(c, LayoutInflater.class, ViewGroup.class);
      Method plain = method(c, LayoutInflater.class);
      if (full == null && merge == null && plain == null) {
        // Only bind(View): nothing in the class names the layout its callers inflate.
        bindOnly.add(c.getSimpleName());
        continue;
      }
      checked++;
      Object binding;
      try {
        binding = full != null ? full.invoke(null, inflater, new FrameLayout(context), false)
            : merge != null ? merge.invoke(null, inflater, new FrameLayout(context))
            : plain.invoke(null, inflater);
      } catch (Throwable e) {
        Throwable root = e;
        while (root.getCause() != null) root = root.getCause();
        Throwable first = e.getCause() != null ? e.getCause() : e;
        failures.add(c.getName() + ": " + first + (root != first ? "\n    caused by " + root : ""));
        continue;
      }
      for (Field f : c.getFields()) {
        if (!Modifier.isStatic(f.getModifiers()) && f.get(binding) == null && !nullable(c, f)) {
          failures.add(c.getName() + "." + f.getName() + " is not found");
        }
      }
    }
    System.out.println(checked + " bindings checked; " + bindOnly.size() + " bind-only skipped: " + bindOnly);
    assertTrue("no binding found", checked > 0);
    assertTrue(failures.size() + " failures in " + checked + " bindings:\n" + String.join("\n", failures),
        failures.isEmpty());
  }

  /** The app's classes that implement ViewBinding (their class files name the interface). */
  private List<Class<?>> bindingClasses() throws Exception {
    List<Class<?>> found = new ArrayList<>();
    try (Stream<Path> files = Files.walk(CLASSES)) {
      for (Path p : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
        String bytes = new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
        if (!bytes.contains("androidx/viewbinding/ViewBinding")) continue;
        String name = CLASSES.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
        Class<?> c = Class.forName(name, false, getClass().getClassLoader());
        if (ViewBinding.class.isAssignableFrom(c) && !c.isInterface()
            && !Modifier.isAbstract(c.getModifiers())) found.add(c);
      }
    }
    return found;
  }

  private static Method method(Class<?> c, Class<?>... params) {
    try {
      Method m = c.getMethod("inflate", params);
      return Modifier.isStatic(m.getModifiers()) ? m : null;
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  /** @Nullable is not kept at run time: a field counts as nullable where its source says so. */
  private static boolean nullable(Class<?> c, Field f) throws Exception {
    Path src = Paths.get("src", "main", "java", c.getName().replace('.', '/') + ".java");
    return Files.exists(src) && Pattern.compile("@Nullable\\s+public final [\\w.<>]+ " + f.getName() + ";")
        .matcher(Files.readString(src)).find();
  }
}
