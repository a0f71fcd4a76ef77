package com.renrovo.binding.interfaces;

/**
 * An action a view runs when it is clicked, if the command lets it.
 */
public interface ICommand {
	/**
	 * A command that can never run.
	 */
	ICommand empty = new ICommand() {
		@Override
		public boolean canExecute(Object parameter) {
			return false;
		}

		@Override
		public void execute(Object parameter) {
		}
	};

	boolean canExecute(Object parameter);

	void execute(Object parameter);
}
