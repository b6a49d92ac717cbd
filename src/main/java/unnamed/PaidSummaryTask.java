/*
 * Fetches the paid puzzle summary for a PuzzleDownloadForm and moves the form to its next step. A
 * reply wrapped in summary tags has its class quantities shown, then the summary command is
 * swapped for the puzzles command that PaidResponseTask later removes; empty replies set a
 * translated status and other replies are shown as text.
 */
package unnamed;

final class PaidSummaryTask implements Runnable
{
    private final Localizer strings;

    private final PuzzleDownloadForm form;

    PaidSummaryTask(PuzzleDownloadForm form, Localizer strings)
    {
        this.form = form;
        this.strings = strings;
    }

    public final void run()
    {
        String document = PuzzleDownloadForm.fetchSummary(form);
        if (document == null || document.trim().length() == 0)
        {
            PuzzleDownloadForm.setStatusOf(form, strings.translate("paid.download.no.response"));
            return;
        }

        document = document.trim();

        if (document.startsWith("<summary>") && document.endsWith("</summary>"))
        {
            PuzzleDownloadForm.showClassQuantitiesOf(form, document);
            form.removeCommand(PuzzleDownloadForm.getSummaryCommand(form));
            form.addCommand(PuzzleDownloadForm.getPuzzlesCommand(form));
        }
        else
        {
            if (document.length() > 512) document = document.substring(0, 512);
            PuzzleDownloadForm.setStatusOf(form, document);
        }
    }
}
