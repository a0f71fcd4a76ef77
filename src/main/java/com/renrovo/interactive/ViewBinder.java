package com.renrovo.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renrovo.binding.converters.IValueConverter;
import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.common.ILogger;
import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Inflates layouts and binds their views to a data context. A view's bindings are written in its
 * un-namespaced attribute binding="Target:Path[|Converter[|Parameter]]; ...":
 * <ul>
 * <li>Target is a property of the view, set through its setter (Text calls setText), or Click or
 * LongClick.</li>
 * <li>Path is dotted; each step reads getX(), isX(), a public field X or, on a Map, the key X.
 * "." is the data context itself.</li>
 * <li>Converter is a name given to registerConverter; it gets the Parameter, as written.</li>
 * <li>Click:X and LongClick:X run canX/doX on the data context, each with no argument or one: the
 * data context, or the clicked item for views with setClick/setLongClick, such as the lists. A
 * missing canX lets the command run.</li>
 * </ul>
 * When the data context announces a property, the bindings whose path starts with it are read again
 * on the UI thread. A Boolean bound to Visibility shows (VISIBLE) or removes (GONE) the view. A
 * getter or converter that throws is logged and the view is left as it was.
 */
public class ViewBinder implements IViewBinder {
	private static final String[] VIEW_PREFIXES = { "android.widget.", "android.webkit.", "android.app.", "android.view." };

	private final UiThreadScheduler mScheduler;
	private final ILogger mLogger;
	private final Map<String, IValueConverter> mConverters = new HashMap<String, IValueConverter>();
	/** The bindings each inflated view declares in its layout. */
	private final Map<View, List<BindingSpec>> mSpecs = new WeakHashMap<View, List<BindingSpec>>();
	/** The live bindings under each view that bind was called on. */
	private final Map<View, Scope> mScopes = new WeakHashMap<View, Scope>();
	private final Map<Class<?>, Method[]> mMethods = new HashMap<Class<?>, Method[]>();

	public ViewBinder(UiThreadScheduler scheduler, ILogger logger) {
		mScheduler = scheduler;
		mLogger = logger;
	}

	/**
	 * A converter registered again under the same name replaces the earlier one.
	 */
	@Override
	public void registerConverter(String name, IValueConverter converter) {
		mConverters.put(name, converter);
	}

	/**
	 * The parent only gives the layout parameters; the view is not attached to it. The view is
	 * bound before this returns.
	 */
	@Override
	public View inflate(Context context, Object dataContext, int layoutId, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
		inflater.setFactory2(new BindingFactory(inflater));
		View view = inflater.inflate(layoutId, parent, false);
		bind(view, dataContext);
		return view;
	}

	/**
	 * Binds the view and its children to the data context, replacing what the view was bound to.
	 * The rows inside lists and other bindable views are theirs to bind.
	 */
	@Override
	public void bind(View view, Object dataContext) {
		Scope old = mScopes.remove(view);
		if (old != null)
			old.dispose();

		final Scope scope = new Scope(dataContext);
		collect(view, scope);
		mScopes.put(view, scope);

		if (dataContext instanceof INotifyPropertyChanged) {
			IObservable<String> changes = ((INotifyPropertyChanged) dataContext).onPropertyChanged();
			if (changes != null) {
				scope.mSubscription = Observables.from(changes).observeOn(mScheduler)
						.subscribe(Observers.fromAction(new Action<String>() {
							@Override
							public void invoke(String propertyName) {
								refresh(scope, propertyName);
							}
						}));
			}
		}

		for (Binding binding : scope.mBindings)
			apply(scope, binding);
	}

	/**
	 * Stops the bindings of the view and of every view under it. Safe with null and when called
	 * again.
	 */
	@Override
	public void clearBindingForViewAndChildren(View view) {
		if (view == null)
			return;

		Scope scope = mScopes.remove(view);
		if (scope != null)
			scope.dispose();

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				clearBindingForViewAndChildren(group.getChildAt(i));
		}
	}

	private void collect(View view, Scope scope) {
		if (view instanceof IBindableView)
			((IBindableView) view).setViewBinder(this);

		List<BindingSpec> specs = mSpecs.get(view);
		if (specs != null) {
			for (BindingSpec spec : specs)
				scope.mBindings.add(new Binding(view, spec));
		}

		// the children of lists and other bindable views are bound to their own items
		if (view instanceof ViewGroup && !(view instanceof AdapterView) && !(view instanceof IBindableView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), scope);
		}
	}

	private void refresh(Scope scope, String propertyName) {
		if (scope.mDisposed)
			return;

		for (Binding binding : scope.mBindings) {
			if (!binding.mSpec.isCommand() && binding.mSpec.mProperty.equals(propertyName))
				apply(scope, binding);
		}
	}

	private void apply(Scope scope, Binding binding) {
		View view = binding.mView.get();
		if (view == null)
			return;

		BindingSpec spec = binding.mSpec;
		if (spec.isCommand()) {
			bindCommand(view, spec, scope.mDataContext);
			return;
		}

		Object value;
		try {
			value = evaluate(scope.mDataContext, spec.mPath);
			if (spec.mConverter != null) {
				IValueConverter converter = mConverters.get(spec.mConverter);
				if (converter == null) {
					mLogger.warning("ViewBinder no converter named " + spec.mConverter + " for " + spec);
					return;
				}
				value = converter.convert(value, targetType(view, spec.mTarget), spec.mParameter, Locale.getDefault());
			}
		} catch (Exception e) {
			mLogger.error("ViewBinder failed reading " + spec + " from " + typeName(scope.mDataContext) + ": " + describe(e));
			return;
		}

		setProperty(view, spec, value);
	}

	private Object evaluate(Object dataContext, String path) throws Exception {
		if (path.equals("."))
			return dataContext;

		Object value = dataContext;
		for (String name : path.split("\\."))
			value = readProperty(value, name.trim());
		return value;
	}

	private Object readProperty(Object source, String name) throws Exception {
		if (source == null)
			return null;
		if (source instanceof Map)
			return ((Map<?, ?>) source).get(name);

		Class<?> type = source.getClass();
		Method getter = findGetter(type, name);
		if (getter != null) {
			getter.setAccessible(true);
			return getter.invoke(source);
		}
		try {
			return type.getField(name).get(source);
		} catch (NoSuchFieldException e) {
			throw new NoSuchFieldException("no property " + name + " on " + type.getName());
		}
	}

	private static Method findGetter(Class<?> type, String name) {
		try {
			return type.getMethod("get" + name);
		} catch (NoSuchMethodException e) {
			try {
				return type.getMethod("is" + name);
			} catch (NoSuchMethodException e2) {
				return null;
			}
		}
	}

	/**
	 * The type a converter is asked for: what the view's getter returns, else what its setter takes.
	 */
	private Class<?> targetType(View view, String target) {
		Method getter = findGetter(view.getClass(), target);
		if (getter != null)
			return getter.getReturnType();
		for (Method method : methods(view.getClass())) {
			if (method.getName().equals("set" + target) && method.getParameterTypes().length == 1)
				return method.getParameterTypes()[0];
		}
		return Object.class;
	}

	/**
	 * Picks the setter overload by the value's runtime type: one taking the value as it is first,
	 * then one taking text (the value as a string), then one taking it unboxed. A null value is
	 * given only to a setter taking an object.
	 */
	private void setProperty(View view, BindingSpec spec, Object value) {
		if (spec.mTarget.equals("Visibility") && value instanceof Boolean)
			value = ((Boolean) value) ? View.VISIBLE : View.GONE;

		String name = "set" + spec.mTarget;
		Method primitive = null;
		Method text = null;
		for (Method method : methods(view.getClass())) {
			if (!method.getName().equals(name) || method.getParameterTypes().length != 1)
				continue;

			Class<?> type = method.getParameterTypes()[0];
			if (!type.isPrimitive() && (value == null || type.isInstance(value))) {
				invokeSetter(view, method, value, spec);
				return;
			}
			if (type.isPrimitive() && value != null && boxed(type).isInstance(value))
				primitive = method;
			if (type == CharSequence.class || type == String.class)
				text = method;
		}

		if (text != null && value != null)
			invokeSetter(view, text, String.valueOf(value), spec);
		else if (primitive != null)
			invokeSetter(view, primitive, value, spec);
		else
			mLogger.warning("ViewBinder " + view.getClass().getName() + " has no " + name + " for " + typeName(value) + " (" + spec + ")");
	}

	private void invokeSetter(View view, Method setter, Object value, BindingSpec spec) {
		try {
			setter.invoke(view, value);
		} catch (Exception e) {
			mLogger.error("ViewBinder failed setting " + spec + " on " + view.getClass().getName() + ": " + describe(e));
		}
	}

	/**
	 * Views with setClick/setLongClick get the command itself and give it their clicked item; other
	 * views run it with the data context when they are clicked.
	 */
	private void bindCommand(View view, BindingSpec spec, final Object dataContext) {
		final ICommand command = new MethodCommand(dataContext, spec.mPath);
		for (Method method : methods(view.getClass())) {
			if (method.getName().equals("set" + spec.mTarget) && method.getParameterTypes().length == 1
					&& method.getParameterTypes()[0] == ICommand.class) {
				invokeSetter(view, method, command, spec);
				return;
			}
		}

		try {
			if (spec.mTarget.equals("LongClick")) {
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (!command.canExecute(dataContext))
							return false;
						command.execute(dataContext);
						return true;
					}
				});
			} else {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (command.canExecute(dataContext))
							command.execute(dataContext);
					}
				});
			}
		} catch (RuntimeException e) {
			mLogger.error("ViewBinder failed setting " + spec + " on " + view.getClass().getName() + ": " + describe(e));
		}
	}

	private Method[] methods(Class<?> type) {
		Method[] methods = mMethods.get(type);
		if (methods == null) {
			methods = type.getMethods();
			mMethods.put(type, methods);
		}
		return methods;
	}

	private static Class<?> boxed(Class<?> type) {
		if (type == int.class)
			return Integer.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == float.class)
			return Float.class;
		if (type == long.class)
			return Long.class;
		if (type == double.class)
			return Double.class;
		if (type == short.class)
			return Short.class;
		if (type == byte.class)
			return Byte.class;
		return Character.class;
	}

	private static String typeName(Object value) {
		return value == null ? "null" : value.getClass().getName();
	}

	private static String describe(Exception e) {
		Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
		return String.valueOf(cause);
	}

	private List<BindingSpec> parse(String bindings) {
		List<BindingSpec> specs = new ArrayList<BindingSpec>();
		for (String entry : bindings.split(";")) {
			entry = entry.trim();
			if (entry.length() == 0)
				continue;

			int colon = entry.indexOf(':');
			if (colon < 0) {
				mLogger.warning("ViewBinder ignores the binding '" + entry + "', it has no target");
				continue;
			}
			String[] parts = entry.substring(colon + 1).split("\\|", 3);
			specs.add(new BindingSpec(entry.substring(0, colon).trim(), parts[0].trim(),
					parts.length > 1 ? parts[1].trim() : null, parts.length > 2 ? parts[2].trim() : null));
		}
		return specs;
	}

	/**
	 * Creates the views that carry a binding attribute and keeps their bindings; leaves every other
	 * view to the inflater.
	 */
	private final class BindingFactory implements LayoutInflater.Factory2 {
		private final LayoutInflater mInflater;

		BindingFactory(LayoutInflater inflater) {
			mInflater = inflater;
		}

		@Override
		public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
			String bindings = attrs.getAttributeValue(null, "binding");
			if (bindings == null)
				return null;

			View view = createView(name, attrs);
			mSpecs.put(view, parse(bindings));
			return view;
		}

		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
			return onCreateView(null, name, context, attrs);
		}

		private View createView(String name, AttributeSet attrs) {
			try {
				if (name.indexOf('.') >= 0)
					return mInflater.createView(name, null, attrs);

				for (String prefix : VIEW_PREFIXES) {
					try {
						return mInflater.createView(name, prefix, attrs);
					} catch (ClassNotFoundException e) {
						// try the next package
					}
				}
			} catch (ClassNotFoundException e) {
				// reported below
			}
			throw new InflateException("ViewBinder cannot find the view class " + name);
		}
	}

	/**
	 * Runs canX/doX on the target. Each may take no argument or one; an argument of another type is
	 * passed as null.
	 */
	private final class MethodCommand implements ICommand {
		private final Object mTarget;
		private final String mName;

		MethodCommand(Object target, String name) {
			mTarget = target;
			mName = name;
		}

		@Override
		public boolean canExecute(Object parameter) {
			Method can = find("can" + mName, parameter);
			if (can == null)
				return find("do" + mName, parameter) != null;
			return Boolean.TRUE.equals(invoke(can, parameter));
		}

		@Override
		public void execute(Object parameter) {
			Method method = find("do" + mName, parameter);
			if (method == null)
				mLogger.warning("ViewBinder no command do" + mName + " on " + typeName(mTarget));
			else
				invoke(method, parameter);
		}

		/**
		 * The overload taking the parameter first, then the one taking nothing, then one taking an
		 * object of another type.
		 */
		private Method find(String name, Object parameter) {
			if (mTarget == null)
				return null;

			Method none = null;
			Method other = null;
			for (Method method : methods(mTarget.getClass())) {
				if (!method.getName().equals(name))
					continue;

				Class<?>[] types = method.getParameterTypes();
				if (types.length == 0)
					none = method;
				else if (types.length == 1 && parameter != null && accepts(types[0], parameter))
					return method;
				else if (types.length == 1 && !types[0].isPrimitive())
					other = method;
			}
			return none != null ? none : other;
		}

		private boolean accepts(Class<?> type, Object parameter) {
			return (type.isPrimitive() ? boxed(type) : type).isInstance(parameter);
		}

		private Object invoke(Method method, Object parameter) {
			try {
				method.setAccessible(true);
				if (method.getParameterTypes().length == 0)
					return method.invoke(mTarget);
				return method.invoke(mTarget, parameter != null && accepts(method.getParameterTypes()[0], parameter) ? parameter : null);
			} catch (Exception e) {
				mLogger.error("ViewBinder command " + method.getName() + " failed on " + typeName(mTarget) + ": " + describe(e));
				return null;
			}
		}
	}

	private static final class BindingSpec {
		final String mTarget;
		final String mPath;
		final String mConverter;
		final String mParameter;
		/** The first step of the path: the property whose change re-reads this binding. */
		final String mProperty;

		BindingSpec(String target, String path, String converter, String parameter) {
			mTarget = target;
			mPath = path;
			mConverter = converter;
			mParameter = parameter;
			int dot = path.indexOf('.');
			mProperty = dot > 0 ? path.substring(0, dot) : path;
		}

		boolean isCommand() {
			return mTarget.equals("Click") || mTarget.equals("LongClick");
		}

		@Override
		public String toString() {
			return mTarget + ":" + mPath + (mConverter != null ? "|" + mConverter : "") + (mParameter != null ? "|" + mParameter : "");
		}
	}

	/**
	 * A bound view; held weakly, so a forgotten layout can still be collected.
	 */
	private static final class Binding {
		final WeakReference<View> mView;
		final BindingSpec mSpec;

		Binding(View view, BindingSpec spec) {
			mView = new WeakReference<View>(view);
			mSpec = spec;
		}
	}

	private static final class Scope {
		final Object mDataContext;
		final List<Binding> mBindings = new ArrayList<Binding>();
		IDisposable mSubscription;
		boolean mDisposed;

		Scope(Object dataContext) {
			mDataContext = dataContext;
		}

		void dispose() {
			mDisposed = true;
			if (mSubscription != null)
				mSubscription.dispose();
		}
	}
}
