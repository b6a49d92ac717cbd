/*
 * Runs the paid puzzle download for a PuzzleDownloadForm, using the request parameters it was
 * built with. An empty or whitespace-only reply sets a translated status; a reply wrapped in
 * response tags is imported and both the summary and puzzles commands are removed from the form;
 * any other reply is shown as status.
 */
package unnamed;

import java.util.Hashtable;

final class PaidResponseTask implements Runnable
{
    private final Hashtable params;

    private final Localizer strings;

    private final PuzzleDownloadForm form;

    PaidResponseTask(PuzzleDownloadForm form, Hashtable params, Localizer strings)
    {
        this.form = form;
        this.params = params;
        this.strings = strings;
    }

    public final void run()
    {
        String document = PuzzleDownloadForm.downloadPuzzlesOf(form, params);

        if (document == null || document.trim().length() == 0)
        {
            PuzzleDownloadForm.setStatusOf(form, strings.translate("paid.download.no.response"));
            return;

        }

        document = document.trim();

        if (document.startsWith("<response>") && document.endsWith("</response>"))
        {
            PuzzleDownloadForm.importPuzzlesOf(form, document);
            form.removeCommand(PuzzleDownloadForm.getSummaryCommand(form));
            form.removeCommand(PuzzleDownloadForm.getPuzzlesCommand(form));
        }
        else
        {
            // Unrecognised replies are cut to their first 512 characters before display.
            if (document.length() > 512) document = document.substring(0, 512);
            PuzzleDownloadForm.setStatusOf(form, document);
        }
    }
}
