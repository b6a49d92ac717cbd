/*
 * Performs the trial login request for a TrialDownloadForm and reacts to the reply. A response
 * document removes the download command and is handed to parseResponse; a trial-ok document marks
 * the trial successful, shows a translated confirmation and removes the download command; empty
 * replies show a translated no-response message and anything else is shown as text.
 */
package unnamed;

final class TrialDownloadTask implements Runnable
{
    private final Localizer strings;

    private final TrialDownloadForm form;

    TrialDownloadTask(TrialDownloadForm form, Localizer strings)
    {
        this.form = form;
        this.strings = strings;
    }

    public final void run()
    {
        String document = form.fetchTrialLogin();
        if (document == null || document.trim().length() == 0)
        {
            form.showStatus(strings.translate("trial.no.response"));
            return;
        }

        document = document.trim();

        if (document.startsWith("<response>") && document.endsWith("</response>"))
        {
            form.removeCommand(form.getDownloadCommand());
            form.parseResponse(document);
        }
        else if (document.startsWith("<trial-ok>") && document.endsWith("</trial-ok>"))
        {
            // jeigu tas pats telefonas pakartotinai bando prisijungti
            form.getChess().setTrialSuccessfull(true);
            form.showStatus(strings.translate("trial.repeated.ok"));
            form.removeCommand(form.getDownloadCommand());
        }
        else
        {
            // Long unexpected replies are cut to 512 characters.
            if (document.length() > 512) document = document.substring(0, 512);
            form.showStatus(document);
        }
    }
}
