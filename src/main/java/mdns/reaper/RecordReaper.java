/*
 * A timer task that, once scheduled on a Timer, calls u0() on its l_2 instance every ten seconds,
 * but only while U0() and T0() both return false. describe() builds its label from E0(), and the
 * inherited toString() returns that same label.
 */
package mdns.reaper;

import java.util.Timer;

import app.logging.b_2;
import app.logging.c_2;

import td.l_2;

/**
 * The <code>RecordReaper</code> periodically checks for expired records in the JmDNS cache <br/>
 */
public class RecordReaper extends AbstractRecordTask
{
    static b_2 LOG = c_2.i(RecordReaper.class.getName());

    public RecordReaper(l_2 jmDNSImpl)
    {
        super(jmDNSImpl);
    }

    /**
     * @see mdns.reaper.AbstractRecordTask#describe()
     */
    @Override
    public String describe()
    {
        return "RecordReaper(" + (this.getJmDNSImpl() != null ? this.getJmDNSImpl().E0() : "") + ")";
    }

    /**
     * Start the RecordReaper
     */
    public void schedule(Timer timer)
    {
        if (!this.getJmDNSImpl().U0() && !this.getJmDNSImpl().T0())
        {
            // The first run comes 10000 ms after scheduling, followed by runs every 10000 ms with
            // fixed delay.
            timer.schedule(this, 10000, 10000);
        }
    }

    /**
     * @see java.util.TimerTask#run()
     */
    @Override
    public void run()
    {
        // Checks the same two conditions again on every tick, so a tick after either one turns
        // true does nothing.
        if (!this.getJmDNSImpl().U0() && !this.getJmDNSImpl().T0())
        {
            LOG.l("{}.run() JmDNS reaping cache", this.describe());
            this.getJmDNSImpl().u0();
        }
    }
}
