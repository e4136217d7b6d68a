// Doublure de l'hôte (back office) : tâche planifiée Quartz avec rapport ; après le traitement, le
// rapport part par courrier vers le paramètre rapport.email de l'hôte quand isReportByMail().
package com.calrafen.scheduling.spring.quartz;

import com.calrafen.core.config.PropertyHelper;
import com.jaldavex.jtf.email.JSBMailbox;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LogReportJob implements Job {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        init(context);
        perform();
        if (isReportByMail()) {
            try {
                new JSBMailbox(false).sendSystemMsgWithAttachedFiles(PropertyHelper.getCoreProperty("rapport.email"), getReportSubject(), "Traitement " + getClass().getName() + " terminé.", new String[0]);
            } catch (Exception e) {
                throw new JobExecutionException(e);
            }
        }
    }

    public void init(JobExecutionContext context) {
    }

    public abstract void perform();

    public abstract String getReportSubject();

    public boolean isReportByMail() {
        return false;
    }
}
