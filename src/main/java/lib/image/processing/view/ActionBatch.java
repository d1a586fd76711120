/*
 * Groups several commands into one command that, when executed, runs each added command in the
 * order it was added.
 */
package lib.image.processing.view;

import java.util.ArrayList;
import java.util.List;

import lib.image.undo.Command;

public class ActionBatch implements Command {

	private List<Command> actions = new ArrayList<Command>();
	
	public void addAction(Command action) {
		actions.add(action);
	}

	@Override
	public void execute() {
		for (Command action : actions) {
			action.execute();
		}
	}

}
