package linkd;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import app.net.packet.SeqUriMessage;

/**
 * Base of the link's callbacks. It knows the class of the message it receives, either from the
 * type argument its subclass gives (RequestCallback&lt;HelloCheckVersionRes&gt;) or from the class
 * handed to its constructor when the type argument is only SeqUriMessage, and builds instances
 * of it for the link code to unmarshall into. A callback that knows no concrete class awaits no
 * message: its response uri is 0 and its class name null.
 */
public abstract class PushCallbackBase<E extends SeqUriMessage> {
    private final Class<? extends E> messageClass;

    protected PushCallbackBase() {
        this.messageClass = concreteOrNull(resolveTypeArgument(getClass()));
    }

    protected PushCallbackBase(Class<? extends E> messageClass) {
        this.messageClass = messageClass;
    }

    /** A new, empty message of the class this callback receives. */
    public E createResponse() {
        if (messageClass == null) {
            return null;
        }
        try {
            Constructor<? extends E> ctor = messageClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + messageClass.getName(), e);
        }
    }

    public E newProtocol() {
        return createResponse();
    }

    /** The uri of the message this callback receives; 0 when it awaits none. */
    public int getResUri() {
        E message = createResponse();
        return message == null ? 0 : message.uri();
    }

    /** The class name of the message this callback receives, for Class.forName in another process. */
    public String getResClzName() {
        E message = createResponse();
        return message == null ? null : message.getClass().getName();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends E> concreteOrNull(Type type) {
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        if (!(type instanceof Class)) {
            return null;
        }
        Class<?> c = (Class<?>) type;
        if (c.isInterface() || Modifier.isAbstract(c.getModifiers()) || !SeqUriMessage.class.isAssignableFrom(c)) {
            return null;
        }
        return (Class<? extends E>) c;
    }

    /** The type bound to PushCallbackBase's E by the subclass chain of {@code c}. */
    private static Type resolveTypeArgument(Class<?> c) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        while (c != null && c != PushCallbackBase.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw = c.getSuperclass();
            if (sup instanceof ParameterizedType && raw != null) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    while (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    bound.put(vars[i], arg);
                }
            }
            c = raw;
        }
        return bound.get(PushCallbackBase.class.getTypeParameters()[0]);
    }
}
