/*
 * Change callback: o is the sending editor, and arg names the event.
 */
package editor;

interface Observer {

	public void update(Object o, String arg);
}
