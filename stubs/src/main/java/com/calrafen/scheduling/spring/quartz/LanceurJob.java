// Doublure de l'hôte (back office) : lance une tâche une fois dans un vrai planificateur Quartz (en
// mémoire), avec des données CLE=VALEUR, attend sa fin puis arrête le planificateur.
// LanceurJob <classe de la tâche> [CLE=VALEUR]...
package com.calrafen.scheduling.spring.quartz;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.listeners.JobListenerSupport;

public class LanceurJob {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        Properties proprietes = new Properties();
        proprietes.setProperty("org.quartz.scheduler.instanceName", "LanceurJob");
        proprietes.setProperty("org.quartz.threadPool.threadCount", "1");
        proprietes.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
        Scheduler planificateur = new StdSchedulerFactory(proprietes).getScheduler();
        JobDetail tache = JobBuilder.newJob((Class<? extends Job>) Class.forName(args[0])).build();
        for (int i = 1; i < args.length; i++) {
            tache.getJobDataMap().put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        CountDownLatch fin = new CountDownLatch(1);
        planificateur.getListenerManager().addJobListener(new JobListenerSupport() {
            public String getName() {
                return "fin";
            }

            public void jobWasExecuted(JobExecutionContext context, JobExecutionException erreur) {
                fin.countDown();
            }
        });
        planificateur.start();
        planificateur.scheduleJob(tache, TriggerBuilder.newTrigger().startNow().build());
        fin.await();
        planificateur.shutdown(true);
    }
}
