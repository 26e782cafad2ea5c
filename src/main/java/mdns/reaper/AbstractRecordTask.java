package mdns.reaper;

import java.io.IOException;
import java.util.TimerTask;

import td.c_2;
import td.f_2;
import td.g_2;
import td.h_2;
import td.l_2;

/**
 * Implementation of the common parts for all {@link TimerTask} implementations
 */
public abstract class AbstractRecordTask extends TimerTask
{
    private final l_2 _jmDNSImpl;

    /**
     * The instance is stored as given; describe() in subclasses tolerates null, other callers do
     * not.
     */
    protected AbstractRecordTask(l_2 jmDNSImpl)
    {
        super();
        this._jmDNSImpl = jmDNSImpl;
    }

    public l_2 getJmDNSImpl()
    {
        return this._jmDNSImpl;
    }

    /**
     * Writes to the message; if that fails, the message is flagged and sent, and the write is retried on a new one.
     *
     * @return the message that holds the written data
     */
    public f_2 writeWithRecovery(f_2 out, c_2 question, h_2 dnsOutgoing) throws IOException
    {
        try
        {
            out.x(question, dnsOutgoing);
        }
        catch (final IOException exception)
        {
            // Flag and send the current message, then continue on a new one
            int flags = out.e();
            boolean multicast = out.o();
            int id = out.E();
            int numAnswers = out.f();
            // Only the message being sent out gets bit 0x200; the copy created below starts
            // without it.
            out.v(flags | 0x200);
            out.w(numAnswers);

            // This message is handed off before the retry, so it goes out even if the retry below
            // fails.
            this.getJmDNSImpl().k1(out);

            // Same flags, multicast setting and id as the message just sent, but none of its
            // written content.
            out = new f_2(flags, multicast, id);

            // Retried once only; a second IOException reaches the caller after the first message
            // was already sent.
            out.x(question, dnsOutgoing);
        }
        return out;
    }

    /**
     * Writes to the message; if that fails, the message is flagged and sent, and the write is retried on a new one.
     *
     * @return the message that holds the written data
     */
    public f_2 writeTimedWithRecovery(f_2 out, h_2 record, long now) throws IOException
    {
        try
        {
            out.y(record, now);
        }
        catch (final IOException exception)
        {
            // Flag and send the current message, then continue on a new one
            int flags = out.e();
            boolean multicast = out.o();
            int id = out.E();
            int numAnswers = out.f();
            out.v(flags | 0x200);
            out.w(numAnswers);

            this.getJmDNSImpl().k1(out);

            out = new f_2(flags, multicast, id);

            out.y(record, now);
        }
        return out;
    }

    /**
     * Writes to the message; if that fails, the message is flagged and sent, and the write is retried on a new one.
     *
     * @return the message that holds the written data
     */
    public f_2 writeAnswersWithRecovery(f_2 out, h_2 record) throws IOException
    {
        try
        {
            out.z(record);
        }
        catch (final IOException exception)
        {
            // Flag and send the current message, then continue on a new one
            int flags = out.e();
            boolean multicast = out.o();
            int id = out.E();
            int numAnswers = out.f();
            out.v(flags | 0x200);
            out.w(numAnswers);

            this.getJmDNSImpl().k1(out);

            out = new f_2(flags, multicast, id);

            out.z(record);
        }
        return out;
    }

    /**
     * Same recovery as writeWithRecovery, for A(); the whole record set is rewritten on the new
     * message.
     */
    public f_2 writeRecordsWithRecovery(f_2 out, g_2 records) throws IOException
    {
        try
        {
            out.A(records);
        }
        catch (final IOException exception)
        {
            // Flag and send the current message, then continue on a new one
            int flags = out.e();
            boolean multicast = out.o();
            int id = out.E();
            int numAnswers = out.f();
            out.v(flags | 0x200);
            out.w(numAnswers);

            this.getJmDNSImpl().k1(out);

            out = new f_2(flags, multicast, id);

            out.A(records);
        }
        return out;
    }

    @Override
    public String toString()
    {
        // Lets log messages and string concatenation show the subclass's describe() text.
        return this.describe();
    }

    public abstract String describe();
}
