/*
 * Shows a form that requests trial puzzles from a server and reports the outcome in a single
 * status text item. Choosing the trial command starts a worker thread that posts generated
 * credentials, the phone ID and the platform name through fetchResponse. The thread then branches
 * on the trimmed reply: a <response> document goes to parseResponse, which stores each puzzle
 * through the trial loader; a <trial-ok> reply marks the trial successful; anything else is shown
 * as text. Back or cancel returns to the screen given to the constructor. The trial command is
 * removed once either tagged reply arrives, so it cannot be sent again.
 */
package unnamed;

import chess.ChessAtLeisure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class TrialDownloadForm extends Form implements CommandListener
{
  /**
   * Screen restored when a back or cancel command is chosen.
   */
  private Displayable returnScreen;
  private StringItem statusItem;
  private Command trialCommand;
  private Command backCommand;
  /**
   * Source of translated strings, the display, the phone ID and the trial success flag.
   */
  private ChessAtLeisure chessApp;

  public TrialDownloadForm(final ChessAtLeisure chessApp, final Displayable returnScreen)
  {
    super(chessApp.getStrProvider().translate("trial.download.title"));
    this.returnScreen = returnScreen;
    this.chessApp = chessApp;

    this.statusItem =
      new StringItem(null, chessApp.getStrProvider().translate("trial.download.txt"));
    append(this.statusItem);

    this.trialCommand =
      new Command(chessApp.getStrProvider().translate("trial.download.cmd"), Command.SCREEN, 1);
    addCommand(this.trialCommand);
    // Registering this form as listener routes both commands to commandAction.
    setCommandListener(this);

    this.backCommand =
      new Command(chessApp.getStrProvider().translate("trial.download.back"), Command.BACK, 1);
    addCommand(this.backCommand);
  }

  public final void commandAction(final Command command, final Displayable displayable)
  {
    switch (command.getCommandType())
    {
      case Command.BACK: // go back
      case Command.CANCEL: // go to the previous screen
      {
        Display.getDisplay(chessApp).setCurrent(returnScreen);
        break;
      }
      // Any other command type, here the SCREEN-type trial command, runs the download.
      default:
      {
        final Localizer strProvider = chessApp.getStrProvider();
        final Runnable o = new Runnable()
        {
          public final void run()
          {
            String s;
            // A null reply, for example from an IOException whose message is null, or a blank
            // reply falls through to the no-response text.
            if ((s = fetchResponse()) != null && s.trim().length() != 0)
            {
              s = s.trim();
              if (s.startsWith(("<response>")) && s.endsWith("</response>"))
              {
                removeCommand(trialCommand);
                parseResponse(s);
              }
              else if (s.startsWith("<trial-ok>") && s.endsWith("</trial-ok>"))
              {
                chessApp.setTrialSuccessfull(true);
                setStatus(strProvider.translate("trial.repeated.ok"));
                removeCommand(trialCommand);
              }
              else
              {
                // Untagged replies are cut to 512 characters before they are displayed.
                if (s.length() > 512)
                  s = s.substring(0, 512);
                setStatus(s);
              }
            }
            else
              setStatus(strProvider.translate("trial.no.response"));
          }
        };
        // The HTTP exchange blocks, so it runs on its own thread rather than inside the command
        // callback.
        final Thread thread;
        (thread = new Thread(o)).start();
        break;
      }
    }
  }

  // Parses a <response> document of puzzles and adds each one through the
  // trial puzzle loader, showing progress in the status item.
  private void parseResponse(final String xml)
  {
    try
    {
      final XmlNode response = MarkupParser.parse(xml);
      final Vector children;

      // An empty document raises an exception that the catch below turns into error text.
      if ((children = response.children) == null || children.size() == 0)
      {
        throw new RuntimeException("Empty response document!");
      }
      final int size = children.size();

      final String s1 = chessApp.getStrProvider().translate("trial.download.parse.progress");
      final String s2 = chessApp.getStrProvider().translate("trial.download.parse.of");

      // Every puzzle is saved through the loader registered as trial_puzzle_loader.
      final PuzzleStore loader =
        (PuzzleStore)LoaderRegistry.getInstance().findLoader("trial_puzzle_loader", chessApp);
      int count = 0;
      final int size1 = children.size();
      for (int i1 = 0; i1 < size1; i1++)
      {
        final XmlNode node = (XmlNode)children.elementAt(i1);

        // The progress index is zero-based, so with 3 puzzles the text reads 0, 1 and 2 of 3.
        final StringBuffer buffer;
        (buffer = new StringBuffer()).append(s1);
        buffer.append(' ');
        buffer.append(i1);
        buffer.append(' ');
        buffer.append(s2);
        buffer.append(' ');
        buffer.append(size);
        // notify
        statusItem.setText(buffer.toString());

        final XmlNode puzzleId = node.findChild("puzzle-id");
        try
        {
          // Pauses half a second per puzzle, so 10 puzzles take at least 5 seconds to parse.
          Thread.sleep(500);
        }
        catch (final InterruptedException e)
        {
          e.printStackTrace();
        }
        final XmlNode classNode = node.findChild("class");
        final XmlNode author = node.findChild("author");
        final XmlNode sourceBook = node.findChild("source-book");
        final XmlNode year = node.findChild("year");
        final XmlNode black = node.findChild("black");
        final XmlNode white = node.findChild("white");
        final XmlNode solution = node.findChild("solution");
        final XmlNode bookRef = node.findChild("book-ref");

        // The description joins the book reference and the author, so reference 12 gives "#12, "
        // followed by the author. A missing child element causes a NullPointerException, which the
        // catch below handles.
        final String s4 = "#" + bookRef.value + ", " + author.value;
        // count sums what saveSolvedPuzzle returns and is shown below as the number of new
        // puzzles.
        count +=
          loader.saveSolvedPuzzle(puzzleId.value, classNode.value, s4, sourceBook.value, year.value,
            black.value, white.value, solution.value);
      }

      final String s3 = chessApp.getStrProvider().translate("trial.download.new.count");
      String s4;
      // Zero new puzzles shows the no-new text after the count label instead of the digit 0.
      if (count == 0)
      {
        final String s5 = chessApp.getStrProvider().translate("trial.download.no.new");
        s4 = s3 + s5;
      }
      else
      {
        s4 = s3 + count;
      }
      statusItem.setText(s4);
      // The trial is marked successful only after the loop has handed every puzzle to the loader.
      chessApp.setTrialSuccessfull(true);
    }
    catch (final RuntimeException e)
    {
      e.printStackTrace();
      statusItem.setText("An error: " + e.getMessage());
    }
  }

  private void setStatus(final String text)
  {
    statusItem.setText(text);
  }

  private String[] buildCredentials()
  {
    final Random random;
    String s;
    // Both credential parts come from the hash codes of a freshly seeded Random and of this form.
    // The appended constant makes the string long enough for the five-character cut below.
    if ((s = String.valueOf(
      (random = new Random(System.currentTimeMillis())).hashCode()) + String.valueOf(this.hashCode())).length() < 5)
    {
      s += String.valueOf(178022);
    }
    final String s1 = s.substring(0, 5);
    final String s3 = String.valueOf(s1.hashCode()) + statusItem.hashCode() + String.valueOf(46682);
    // The password is s3 with its third character replaced by the fifth character of the name.
    final String s4 = s3.substring(0, 2) + s1.charAt(4) + s3.substring(3);
    System.out.println("f1:" + s1);
    return new String[] { s1, s4 };
  }

  /**
   * Posts the trial login and returns the server's reply or an error message.
   */
  private String fetchResponse()
  {
    String msg;
    try
    {
      HttpConnection connection = null;

      InputStream stream = null;
      OutputStream opstrm = null;

      String platform = "";
      try
      {
        // The platform property may be absent or unreadable; in both cases the string stays empty.
        if ((platform = System.getProperty("microedition.platform")) == null)
        {
          platform = "";
        }
      }
      catch (final Throwable t)
      {
        t.printStackTrace();
      }

      String url = ChessAtLeisure.getServerAddress() + "/validate_trial_login.php";

      System.out.println("trial address:" + url);

      try
      {
        connection = (HttpConnection)Connector.open(url);
        connection.setRequestMethod(HttpConnection.POST);
        connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        final String[] credentials = buildCredentials();
        final StringBuffer parameters = new StringBuffer();
        // The form-encoded body starts with an ampersand before the first field.
        parameters.append("&name=" + credentials[0]);
        parameters.append("&pwd=" + credentials[1]);
        parameters.append("&phoneID=" + chessApp.getPhoneID());
        parameters.append("&meplatform=" + platform);

        // getBytes uses the platform default encoding, and Content-Length must match these bytes.
        final byte[] request_body = parameters.toString().getBytes();

        connection.setRequestProperty("Content-Length", Integer.toString(request_body.length));

        opstrm = connection.openOutputStream();
        opstrm.write(request_body);
        // Closing the output stream ends the request body before the reply is read.
        opstrm.close();

        stream = connection.openDataInputStream();

        final StringBuffer b = new StringBuffer();
        int ch;
        // Each byte becomes one char, so multi-byte characters are not decoded.
        while ((ch = stream.read()) != -1)
        {
          b.append((char)ch);
        }
        msg = b.toString();
      }
      catch (final ClassCastException e)
      {
        // A non-HTTP connection is reported through the IOException path below.
        throw new IOException("Not an HTTP URL:" + url);
      }
      finally
      {
        // Closing in finally releases the stream and connection on both success and failure.
        if (stream != null)
          stream.close();
        if (connection != null)
          connection.close();
      }

      return msg;
    }
    catch (final IOException ioe)
    {
      msg = "An error has happened: " + ioe.getMessage();
      System.out.println(msg);
      ioe.printStackTrace();
      // Returns only the exception's message; the longer msg text is printed, not returned.
      return ioe.getMessage();
    }
    catch (Throwable t)
    {
      // Any other failure returns this message, which run then shows as status text.
      msg = "Program has failed with message: " + t.getMessage();
      t.printStackTrace();
      return msg;
    }
  }
}
