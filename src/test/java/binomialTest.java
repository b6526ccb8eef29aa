/*
 * Drives the binomial panel through real AWT components on the event dispatch thread and checks
 * the state reached through b.D and b.C. Each interaction goes through surEDT: text fields are set
 * and ActionEvents are dispatched there. attend repeats a condition on that thread until a repaint
 * has settled, and ouvre waits for retrace to clear this way. ferme disposes whichever window
 * ouvre found.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/**
 * Tests of the binomial window; they need a display (run under xvfb-run). The window is only ever
 * disposed: its windowClosing calls System.exit.
 */
public class binomialTest
{
  /**
   * Only ouvre sets this field, so tests that build a binomial directly leave it null and ferme
   * skips disposal.
   */
  Frame fenetre;

  @After public void ferme() throws Exception
    {if (fenetre!=null) surEDT(()->{fenetre.dispose();return null;});}

  private static <T> T surEDT(Callable<T> c) throws Exception
    {FutureTask<T> t=new FutureTask<T>(c);
     EventQueue.invokeLater(t);
     // The 30-second limit turns a stuck event thread into a TimeoutException instead of a hanging
     // test, and exceptions thrown by the callable come back wrapped in an ExecutionException.
     return t.get(30,TimeUnit.SECONDS);
    }

  // Polls on the event thread, so a paint that is running is waited for.
  private static void attend(Callable<Boolean> condition) throws Exception
    {long fin=System.currentTimeMillis()+30000;
     while (!surEDT(condition))
       {if (System.currentTimeMillis()>fin) fail("time limit passed");
        Thread.sleep(50);
       }
    }

  private static void clique(Button b) throws Exception
    {surEDT(()->{b.dispatchEvent(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,b.getLabel()));return null;});}

  // Opens the window as binomial.main does and waits until its first paint has run the simulation.
  private binomial ouvre() throws Exception
    {binomial.main(new String[0]);
     // Disposed frames from earlier tests are no longer displayable, so they are skipped; if
     // several match, the last one in getFrames order is kept.
     for (Frame f:Frame.getFrames())
       if (f.isDisplayable() && f.getTitle().equals("binomial")) fenetre=f;
     binomial b=(binomial)fenetre.getComponent(0);
     attend(()->!b.D.retrace);
     return b;
    }

  @Test public void demarrage() throws Exception
    {binomial b=ouvre();
     assertEquals(100,b.D.N);
     assertEquals(21,b.D.histogramme.length);
     assertEquals(100,Arrays.stream(b.D.histogramme).sum(),0);
    }

  @Test public void okRelanceLaSimulation() throws Exception
    {binomial b=ouvre();
     surEDT(()->{b.C.tNsimul.setText("300");b.C.tdt.setText("0");return null;});
     clique(b.C.ok);
     attend(()->!b.D.retrace);
     assertEquals(300,b.D.N);
     double somme=0,moyenne=0;
     for (int k=0;k<b.D.histogramme.length;k++)
       {somme+=b.D.histogramme[k];
        // Each term k*count/300 adds k's share, so the loop yields the sample mean of k over the
        // 300 runs.
        moyenne+=k*b.D.histogramme[k]/300;
       }
     assertEquals(300,somme,0);
     // Mean of 20 draws without replacement: 20*311/725 = 8.58, standard error about 0.13.
     assertEquals(20*311/725.0,moyenne,0.8);
    }

  // The overlay's point for k=0 sits on the axis, at x=20, y=h-40.
  private static boolean pointBleu(binomial b)
    {return (((BufferedImage)b.D.img).getRGB(21,b.D.h-41)&0xffffff)==0x0000ff;}

  @Test public void bBasculeLaSuperposition() throws Exception
    {binomial b=ouvre();
     double[] avant=b.D.histogramme.clone();
     assertFalse(surEDT(()->pointBleu(b)));
     clique(b.C.binomial);
     assertTrue(b.D.binomial);
     attend(()->pointBleu(b));
     clique(b.C.binomial);
     assertFalse(b.D.binomial);
     attend(()->!pointBleu(b));
     // Toggling the overlay must only repaint: the run count and histogram stay exactly as they
     // were before the clicks.
     assertFalse(b.D.retrace);
     assertEquals(100,b.D.N);
     assertArrayEquals(avant,b.D.histogramme,0);
    }

  @Test public void saisieInvalide() throws Exception
    {binomial b=new binomial();
     b.init();
     binomial.controles C=b.C;
     C.tp.setText("abc");
     C.tdt.setText("");
     C.tNsimul.setText("x");
     clique(C.ok);
     // Unparseable text leaves the previous values and rewrites the field with them; the later
     // cases show clamping, with p limited to 0..1, dt to at least 0 and Nsimul to at least 1.
     assertEquals(0.5,b.D.p,0);
     assertEquals("0.5",C.tp.getText());
     assertEquals(50,b.D.dt);
     assertEquals("50",C.tdt.getText());
     assertEquals(100,b.D.Nsimul);
     assertEquals("100",C.tNsimul.getText());
     C.tp.setText("1.7");
     C.tdt.setText("-5");
     C.tNsimul.setText("0");
     clique(C.ok);
     assertEquals(1,b.D.p,0);
     assertEquals(0,b.D.dt);
     assertEquals(1,b.D.Nsimul);
     C.tp.setText("-0.3");
     clique(C.ok);
     assertEquals(0,b.D.p,0);
    }

  @Test public void trianglePascal()
    {binomial b=new binomial();
     b.init();
     // 184756 is C(20,10), and the row summing to 2^20 matches the full row 20 of Pascal's
     // triangle over 21 entries.
     assertEquals(184756,b.D.cnk[0][10],0);
     assertEquals(1<<20,Arrays.stream(b.D.cnk[0]).sum(),0);
    }
}
