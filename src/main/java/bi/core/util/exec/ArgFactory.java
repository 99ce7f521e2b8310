package bi.core.util.exec;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects option/value pairs in insertion order; every add method returns this so calls can be
 * chained.
 */
public class ArgFactory {

	/**
	 * arg
	 */
	private List<Argument> argList;

	/**
	 * newInstance
	 * 
	 * @return
	 */
	public static ArgFactory newInstance() {
		return new ArgFactory();
	}

	public ArgFactory() {
		argList = new ArrayList<Argument>();
	}

	/**
	 * addArg
	 * 
	 * @param option
	 *            the option
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArgFactory addArg(String option) {
		// A flag with no value is stored with an empty-string value, so toString still emits a
		// trailing space pair for it.
		argList.add(new Argument(option, ""));
		return this;
	}

	/**
	 * addArg
	 * 
	 * @param option
	 *            the option
	 * @param value
	 *            value
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArgFactory addArg(String option, Object value) {
		argList.add(new Argument(option, value));
		return this;
	}

	/**
	 * addChoiceArg
	 * 
	 * @param option
	 *            the option
	 * @param key
	 *            key
	 * @param choice1
	 *            choice1
	 * @param value1
	 *            value1
	 * @param choice2
	 *            choice2
	 * @param value2
	 *            value2
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArgFactory addChoiceArg(String option, String key, String choice1,
			Object value1, String choice2, Object value2) {
		Object value = null;
		// key must not be null, or this throws NullPointerException; if choice1 equals choice2,
		// value1 always wins.
		if (key.equals(choice1)) {
			value = value1;
		} else if (key.equals(choice2)) {
			value = value2;
		} else {
			throw new RuntimeException("arg must be one of [" + choice1 + ", "
					+ choice2 + "]");
		}
		argList.add(new Argument(option, value));
		return this;
	}

	/**
	 * addChoiceArg
	 * 
	 * @param key
	 *            key
	 * @param choice1
	 *            choice1
	 * @param option1
	 *            option1
	 * @param choice2
	 *            choice2
	 * @param option2
	 *            option2
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArgFactory addChoiceArg(String key, String choice1, String option1,
			String choice2, String option2) {
		String option = null;
		if (key.equals(choice1)) {
			option = option1;
		} else if (key.equals(choice2)) {
			option = option2;
		} else {
			throw new RuntimeException("arg must be one of [" + choice1 + ", "
					+ choice2 + "]");
		}
		// Here the key selects which option name is added, not its value; the value is always
		// empty.
		argList.add(new Argument(option, ""));
		return this;
	}

	/**
	 * toArray
	 * 
	 * @return
	 */
	public String[] toArray() {
		// One element per name and per value, so a value with spaces stays whole; the empty value
		// of a flag adds no element. For example, "-a" plus "-b 3" gives ["-a", "-b", "3"].
		List<String> array = new ArrayList<String>();
		for (Argument arg : argList) {
			array.add(arg.getName());
			String value = String.valueOf(arg.getValue());
			if (!value.isEmpty()) {
				array.add(value);
			}
		}
		return array.toArray(new String[array.size()]);
	}

	/**
	 * toList
	 * 
	 * @return
	 */
	public List<Argument> toList() {
		// Returns the live list, so changes made by a caller show up in later toString and toArray
		// calls.
		return argList;
	}

	/**
	 * toArg
	 * 
	 * @return
	 */
	public Argument toArg() {
		// Only more than one argument is rejected; an empty factory reaches get(0) and throws
		// IndexOutOfBoundsException instead.
		if (argList.size() > 1) {
			throw new RuntimeException("Argument size is not 1. current:"
					+ argList.size());
		}
		return argList.get(0);
	}

	/**
	 * toString
	 * 
	 * @return
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (Argument arg : argList) {
			// Every name and value is followed by one space, so the result always ends with a
			// space when the list is non-empty.
			builder.append(arg.getName()).append(" ").append(arg.getValue())
					.append(" ");
		}
		return builder.toString();
	}

	/**
	 * inner (static) class Argument
	 * 
	 */
	public static class Argument {
		/**
		 * name
		 */
		private String name;
		/**
		 * value
		 */
		private Object value;

		/**
		 * constructor
		 * 
		 * @param name
		 *            name
		 * @param value
		 *            value
		 */
		public Argument(String name, Object value) {
			this.name = name;
			this.value = value;
		}

		/**
		 * getName
		 * 
		 * @return name
		 */
		public String getName() {
			return name;
		}

		/**
		 * getValue
		 * 
		 * @return value
		 */
		public Object getValue() {
			return value;
		}

	}
}
