/*
 * Runs three collections one after another, each polling its requests until the reported state
 * says is.running is false. On each poll it prints the messages and answers any pending question:
 * an Ant input gets its first choice, and a dialog gets its first field filled, or, in the stop
 * run, the process is stopped once.
 */
import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.common.AntInputObject;
import com.ibm.autopd.common.DialogInputObject;
import com.ibm.autopd.common.InputData;
import com.ibm.autopd.remote.AutoPDCollection;
import com.ibm.autopd.remote.message.RequestMessage;

import java.util.Arrays;
import java.util.Properties;

/**
 * Plays the user interface of a remote collection: runs examples/remote.xml through
 * AutoPDCollection, prints what the collection tells, and answers its questions. The dialog is
 * answered with ok, then with cancel; the third run is stopped while the dialog waits.
 */
public class RemoteCollectionExample {

	public static void main(String[] args) throws Exception {
		run("ok");
		run("cancel");
		run("stop");
	}

	static void run(String answer) throws Exception {
		System.out.println("=== the dialog is answered with " + answer);
		Properties properties = new Properties();
		// Each answer writes its own archive, for example target/example/collection-cancel.zip, so
		// the three runs do not overwrite one another.
		properties.setProperty("pmrfilename", "target/example/collection-" + answer + ".zip");
		properties.setProperty("currentBundle", "examplestrings");
		AutoPDCollection collection = AutoPDCollection.getAutoPDCollection(answer, true);
		collection.invokeAntProject("examples/remote.xml", properties);
		// Once set, later dialogs go unanswered and the loop only polls until the collection
		// reports it has stopped running.
		boolean stopped = false;
		while (true) {
			RequestMessage request = collection.getRequest();
			System.out.print(request.getMessages());
			Properties state = request.getProperties();
			if ("false".equals(state.getProperty("is.running"))) {
				System.out.println("is.running=false is.complete=" + state.getProperty("is.complete") + " is.cancel="
						+ state.getProperty("is.cancel") + " collection.results.path=" + state.getProperty("collection.results.path"));
				return;
			}
			// Input carried by the request comes first; otherwise the collection is asked
			// directly.
			InputData input = request.getInputData() != null ? request.getInputData() : collection.getInput();
			if (input instanceof AntInputObject) {
				AntInputObject question = (AntInputObject) input;
				System.out.println("question: " + question.getPrompt() + " " + Arrays.asList(question.getChoices()));
				// Assumes at least one choice, since index 0 is read unchecked.
				question.setRetValue(question.getChoices()[0]);
				collection.inputProcessed(question);
			} else if (input instanceof DialogInputObject && !stopped) {
				DialogInputObject dialog = (DialogInputObject) input;
				System.out.println("dialog: " + dialog.getFieldTask().getLabel());
				for (Object field : dialog.getValues()) {
					System.out.println("  " + ((FieldTask) field).getLabel() + " [" + ((FieldTask) field).getValue() + "]");
				}
				if ("stop".equals(answer)) {
					collection.stopAntProcess();
					stopped = true;
					// Skips the sleep, so the next request is read at once.
					continue;
				}
				((FieldTask) dialog.getValues().get(0)).setValue("server1");
				dialog.setReturnValue(answer);
				collection.inputProcessed(dialog);
			}
			// Paces the polling at 100 ms between requests.
			Thread.sleep(100);
		}
	}
}
