/*
 * Simulates drawing n balls without replacement from an urn holding nN and nB balls, and draws a
 * histogram of how many non-nB balls each trial yields. Binomial probabilities for a chosen p can
 * be drawn over the histogram as dots. The canvas dessin holds the parameters, the histogram and
 * one precomputed row of Pascal's triangle. controles copies text-field values into dessin's
 * fields, then either sets retrace or toggles binomial, and asks for a repaint. paint runs the
 * trials itself when retrace is set. The applet can also run standalone in a Frame.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

public class binomial extends Applet
{
static final long serialVersionUID=180205;
	protected class dessin extends Canvas
	{
	static final long serialVersionUID=180205;
    Image img;
    Graphics g;
    /**
     * bsup is n+1, one histogram bin per possible count 0..n; N counts the finished trials and max
     * is the tallest bin, used for vertical scaling.
     */
    int n,bsup,h,w,N;
    double p,max;
    double [] histogramme;
    double [][] cnk;
    boolean retrace,binomial;
    int imax,dt,nN,nB,Nsimul;
    /**
     * Rounding factor for sarrondi, giving two decimals.
     */
    double darrond=100;
    Random rnd;

    public dessin(int nN,int nB,int n,int Nsimul,int dt,double p)
      {this.nN=nN;
       this.nB=nB;
       this.n=n;
       this.Nsimul=Nsimul;
       this.dt=dt;
       rnd=new Random();
       this.p=p;
       retrace=true;
       bsup=n+1;
       histogramme=new double[bsup];
       cnk=new double[2][bsup];
       // Pascal's triangle built on two alternating rows; the final row ends up in cnk[0]
       int i=(n+1)%2,j,k;
       // Each row is built from the other array, so no value is overwritten before it is read; for
       // n=2 the pass writes [1,1] into cnk[1], then [1,2,1] into cnk[0].
       for (k=0;k<n;k++)
		   {
           cnk[i][k+1]=cnk[i][0]=1;
           j=(i+1)%2;
           for (int i0=1;i0<=k;i0++) cnk[i][i0]=cnk[j][i0-1]+cnk[j][i0];
           i=j;
		   }
	   }

    /**
     * Floors rather than rounds, so 0.237 becomes 23.7, then 23, then 0.23.
     */
    private String sarrondi(double x){return Double.toString(Math.floor(x*darrond)/darrond);}

    public void message(Graphics g,String s){g.drawString(s,10,10);}
    /**
     * Calls paint directly, skipping the default background clear; paint covers the area with the
     * offscreen image.
     */
    public void update(Graphics gr) {paint(gr);}
    private void affiche(Graphics g)
    {g.setColor(Color.white);
     g.fillRect(0,0,w,h);
     g.setColor(Color.yellow);
     g.drawLine(20,h-40,w,h-40);
     g.drawLine(20,40,20,h-40);
     g.setColor(Color.blue);
     g.drawString("0",5,h-40);
     // Top label is the tallest bin as a fraction of all trials.
     g.drawString(sarrondi(max/N),5,40);
     for (int i=0;i<bsup;i++)
	 {
	 // Bars span w-50 pixels; with w=500 and bsup=21, bin 10 sits at 10*450/21+20=234, and a bin
	 // equal to max reaches y=40.
	 int x=i*(w-50)/bsup+20,y=h-40-(int)(histogramme[i]/max*(h-80));
	 g.setColor(Color.black);
	 g.drawLine(x,y,x,h-40);
	 g.setColor(Color.blue);
	 g.drawString(Integer.toString(i),x,h-10);
	 }
     }
    /**
     * The offscreen image is recreated only on first paint or after a resize.
     */
    public void paint(Graphics f)
      {if (img==null || w!=getSize().width || h!=getSize().height)
         {h=getSize().height;
          w=getSize().width;
          img=createImage(w,h);
          g=img.getGraphics();
          g.setColor(Color.white);
          g.fillRect(0,0,w-2,h-2);
          g.setColor(Color.black);
          g.drawRect(0,0,w-1,h-1);
         }
       // Cleared first, so a repaint caused by the drawing below does not restart the trials.
       if (retrace)
         {retrace=false;
          double rd;
          int k,nBr,nNr,i;
          rd=0;
          max=0;
          N=0;
          for (i=0;i<histogramme.length;i++) histogramme[i]=0;
          for (int s=0;s<Nsimul;s++)
           {k=0;
            nBr=0;
            nNr=nN+nB;
            // n draws without replacement; k counts the non-nB draws
            for (int sN=0;sN<n;sN++)
            {rd=rnd.nextDouble();
             // Picks a uniform ball number 1..nNr among those left, then shrinks the count;
             // numbers up to nB-nBr stand for nB balls still in the urn.
             i=((int)(rd*nNr--))+1;
             if (i<=nB-nBr) {nBr++;}
             else k++;
            }
            histogramme[k]++;
            if (histogramme[k]>max) max=histogramme[k];
            N++;
           try {Thread.sleep(dt);}  catch (InterruptedException e){}
           // Redrawing after each trial, after a pause of dt ms, shows the histogram growing.
           affiche(g);
           f.drawImage(img,0,0,this);
          }
         }
       affiche(g);
       if (binomial)
		  {double q=1-p,val;
           g.setColor(Color.blue);
           int xc,yc;
           // val is p^k q^(n-k) for each k, from powers, so p=1 (q=0) needs no division by q.
           for (int k=0;k<bsup;k++)
			   {
               val=Math.pow(p,k)*Math.pow(q,n-k);
               xc=k*(w-50)/bsup+20;
               // C(n,k)·val·N is the expected count of bin k, divided by max like the bars so both
               // share one scale.
               yc=h-40-(int)(cnk[0][k]*val*N/max*(h-80));
               g.fillRect(xc-1,yc-1,3,3);
			   }
		  }
       f.drawImage(img,0,0,this);
      }
  }

protected class controles extends Panel implements ActionListener
  {
static final long serialVersionUID=180205;
    dessin D;
    TextField tp,tdt,tNsimul;
    Button ok,binomial;
    Font f;
    private Label ajoutlbl(String s)
      {Label l=new Label(s);
       l.setBackground(Color.lightGray);
       l.setFont(f);
       return(l);
      }
    private TextField ajouttf(int i)
      {TextField t=new TextField(Integer.toString(i));
       t.setFont(f);
       return(t);
      }
    private Button ajoutb(String s)
      {Button b=new Button(s);
       b.setFont(f);
       b.addActionListener(this);
       return(b);
      }
    public controles(dessin D)
      {
       this.D=D;
       setLayout(new FlowLayout());
       setBackground(Color.lightGray);
       f=new Font("Arial",Font.PLAIN,10);
       add(ajoutlbl("n = "+Integer.toString(D.n)+" p = "));
       add(tp=new TextField(Double.toString(D.p)));
       tp.setFont(f);
       add(ajoutlbl("Nbr. de simulations :"));
       add(tNsimul=ajouttf(D.Nsimul));
       add(ok=ajoutb("Ok"));
       add(binomial=ajoutb("B"));
       add(ajoutlbl("dt ="));
       add(tdt=ajouttf(D.dt));
      }
    public void actionPerformed(ActionEvent e)
    {if (e.getSource()==ok || e.getSource()==binomial)
      {try {D.p=Double.parseDouble(tp.getText());}  catch (NumberFormatException nfe){}
       if (D.p<0) D.p=0; else if (D.p>1) D.p=1;
       tp.setText(Double.toString(D.p));
       try {D.dt=Integer.parseInt(tdt.getText());}  catch (NumberFormatException nfe){}
       if (D.dt<0) D.dt=0;
       tdt.setText(Integer.toString(D.dt));
       try {D.Nsimul=Integer.parseInt(tNsimul.getText());}  catch (NumberFormatException nfe){}
       if (D.Nsimul<=0) D.Nsimul=1;
       tNsimul.setText(Integer.toString(D.Nsimul));
       // B only toggles the overlay and keeps the current histogram; Ok reruns the trials.
       if (e.getSource()==binomial) D.binomial=!D.binomial;
       else D.retrace=true;
       D.repaint();
      }
    }
  }

   controles C;
   dessin D;

   public void init()
     {
      setLayout(new BorderLayout());
      // Urn of 311 nN and 414 nB balls, 20 draws, 100 trials, 50 ms pause, p=0.5.
      D=new dessin(311,414,20,100,50,0.5);
      C=new controles(D);
      add(C,BorderLayout.NORTH);
      add(D,BorderLayout.CENTER);
     }
   public void destroy()
     {
       remove(D);
       remove(C);
     }
	public String getAppletInfo()
	{return "binomial par A. Auteur";}
	public static void main(String args[])
	{binomial b=new binomial();
	 b.init();
	 b.start();
	 Frame f=new Frame("binomial");
	 f.addWindowListener(new fermer());
	 f.add(b);
     f.setSize(500,400);
     f.setVisible(true);
	}
/**
 * Ends the program when the standalone window is closed.
 */
protected final static class fermer extends WindowAdapter
	{public void windowClosing(WindowEvent e)
		{System.exit(0);}
	}
}
