/*
 * Timer task that, while Resources.pendingCount is 0 (ContactBatcher sets it to 1 during an
 * upload), refreshes shared messages and raises a vibrating alert when the returned count is
 * positive.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.util.TimerTask;

import javax.microedition.lcdui.AlertType;

public final class SharedContactNotifier extends TimerTask 
{
    public MoBackup backup;
    public SharedContactNotifier(MoBackup backup)
    {
        this.backup = backup;

    }

    public final synchronized void run() 
    {
        if(Resources.pendingCount == 0)
        {
            int countVal = MessageSharing.refreshMessages(this.backup, (short) 12);
            if(countVal > 0)
                this.backup.showAlertAndVibrate("You have " + countVal + " new Shared Contact(s)", AlertType.ALARM);
        }
    }
}
