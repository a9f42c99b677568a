/*
 * Fits a parameter vector to data by random search, run as a Runnable; a subclass supplies eFunc,
 * the residual for one sample, and the hooks onTenLoop and onFinished. setParameter (or setAConst
 * plus setxy) copies the inputs and sizes the candidate pool, then run() scatters candidates
 * around the best vector each round, scores each by the sum of squared residuals and keeps any
 * lower score. The search ends at eTarget, on tryStop, or after MaxCoba rounds without
 * improvement, and the best vector is copied into parameters before onFinished.
 */
package com.velterex.libglos;

import android.widget.ProgressBar;

import java.util.Random;

public class NeuronBox implements Runnable {
	/**
	 * Returns the residual of sample x with target y under parameters a; it is squared, so its
	 * sign does not matter, and NaN is scored as 100.
	 */
	public double eFunc(double[] a, double[] x, double y){
		// MUST OVERRIDE ME
		return 0;
	}
	/**
	 * Called after every tenth round with the live best vector.
	 */
	public void onTenLoop(double parameters[], double x2[][], double y2[]) {
		// MUST OVERRIDE
	}
	public void onFinished(double parameters[], double x2[][], double y2[]){
		// MUST OVERRIDE
	}

	/**
	 * Rounds in a row without improvement before the search gives up.
	 */
	private int MaxCoba = 200;
	private int MaxGen = 50;
	private int NumNeuron = 18;
	/**
	 * Half-width of the initial scatter and the cap on the summed gap in the progress formula.
	 */
	private double RangePrediction=10;
	private int mProgress = 0;
	private double error=0, errorStart=0, eTarget=0;
	private boolean hasErrorStart = false;
	private double[][] Neuron=null;
	private double[] BestNeuron=null;
	protected double[] parameters=null;
	protected boolean[] constan=null;
	protected double[][] x = null;
	protected double[] y = null;
	/**
	 * volatile so tryStop or setStopped from another thread is seen by the running loop.
	 */
	protected volatile boolean Stopped=false, Repeat=false;
	private ProgressBar progressbar=null;

	/**
	 * Needs constan at least as long as parameters, y at least as long as x, and a non-empty x;
	 * each row is copied to the width of x[0].
	 */
	public void setParameter (double[] parameters, boolean[] constan, double[][] x, double[] y, double eTarget){
		// Sebagai Trapping untuk memasukkan isi parameter & constan
		this.parameters = new double[parameters.length];
		this.constan = new boolean[constan.length];
		this.x = new double[x.length][x[0].length];
		this.y = new double[y.length];
		int jumlah = Math.max(x.length, parameters.length);
		for (int i = 0 ; i < jumlah ; i++){
			if (i < parameters.length) {
				this.parameters[i] = parameters[i];
				this.constan[i] = constan[i];
			}
			if (i < x.length) {
				for (int j = 0; j < x[0].length ; j++){
					this.x[i][j] = x[i][j];
				}
				this.y[i] = y[i];
			}
		}
		this.eTarget = eTarget;
		// setNumNeuron must come before this call, since checkNeuron sizes the pool from
		// NumNeuron.
		checkNeuron();
	}
	
	public void setxy (double[][] x, double[] y){
		this.x = new double[x.length][x[0].length];
		this.y = new double[y.length];
		for (int i = 0 ; i < x.length; i++){
			for (int j = 0; j < x[0].length ; j++){
				this.x[i][j] = x[i][j];
			}
			this.y[i] = y[i];
		}
	}
	
	public void setAConst (double[] parameters, boolean[] constan){
		// Sebagai Trapping untuk memasukkan isi parameter & constan
		this.parameters = new double[parameters.length];
		this.constan = new boolean[constan.length];
		for (int i = 0 ; i < parameters.length; i++){
			this.parameters[i] = parameters[i];
			this.constan[i] = constan[i];
		}
		checkNeuron();
	}
	public boolean isStopped() {
		return Stopped;
	}
	public void errTarget(double e) {
		eTarget = e;
	}
	private void checkNeuron(){
		// At least five candidates are kept.
		if (NumNeuron < 5) NumNeuron=5;
		Neuron = new double[NumNeuron][parameters.length];
		BestNeuron = new double[parameters.length];
	}
	@Override
	public void run() {
		// ini program utama
		Stopped = false;
		// Without both parameters and data nothing runs and neither hook is called.
		if (parameters != null && constan != null && x != null && y != null){
			predictFromAllData();
		}
	}
	
	private final void predictFromAllData(){
		int BackError;
		double Dmin;
		boolean AwalErr = true;
		error=100;
		Random r = new Random();
		mProgress=0;
		// set progress bar
		if (progressbar != null) {
			progressbar.setProgress(mProgress);
		}
		// mengambil nilai awal
		for (int i = 0 ; i < BestNeuron.length ; i++) {
			// Fixed entries start at their given value; the rest start anywhere within
			// RangePrediction either side, e.g. 2 with range 10 gives a value in [-8, 12).
			if (constan[i]) BestNeuron[i] = parameters[i];
					else BestNeuron[i] = parameters[i]-RangePrediction + (r.nextDouble()*2*RangePrediction);
		}
		// ditentukan secara ngacak sebagai nilai awal dan sbg best.
		
		BackError=0;
		int putaran = 0;
		while (error > eTarget && BackError < MaxCoba) {
			// The start error applies once, on the first round, and the flag is cleared. Only a
			// candidate below it is then taken.
			if(BackError==0 && hasErrorStart) {
				hasErrorStart=false;
				AwalErr = false;
				error = errorStart;
			}
			Dmin=0;
			for (int k = 0; k < (NumNeuron) ; k++){
				for (int i = 0 ; i < Neuron[k].length ; i++) {
					if (constan[i]) Neuron[k][i] = BestNeuron[i];
						 else
						// Ngacak
							if (k == 0 ) Neuron[k][i] = tryround(BestNeuron[i],3,7); // 0.099999998764976 --> 0.1
							else { 
								// The new value is old + gap * U[0,2), so it lands between the old
								// point and its mirror past the best, e.g. old 4, best 5 gives [4,
								// 6); rows start at zero in the first round.
								double selisih = BestNeuron[i] - Neuron[k][i];
								Neuron[k][i] = Neuron[k][i] + (selisih * r.nextDouble()*2);
								Dmin+=selisih;
							}
				}
				double temp = 0;
				double temp2 = 0;
				for (int j = 0 ; j < x.length ; j++){
					temp2 = eFunc(Neuron[k], x[j],y[j]);
					// A NaN residual counts as 100 before squaring, so a failing candidate gets a
					// large but finite score.
					if (Double.isNaN(temp2)) temp2=100;
					temp2 = temp2 * temp2;
					temp += temp2;
				}
				// Without a start error the first candidate is always taken, so error becomes a
				// real sum of squares rather than 100.
				if (AwalErr || temp < error) {
					AwalErr = false;
					System.arraycopy(Neuron[k], 0, BestNeuron, 0, Neuron[k].length);
					error = temp;
					BackError = 0;
				}
				// Setting BackError to MaxCoba ends the outer loop as well as the candidate loop.
				if (error <= eTarget || Stopped) {
						BackError = MaxCoba;
						break ;
				}
			}
			//loop neuron
			if (!(Dmin < RangePrediction)) Dmin = RangePrediction;
			// Progress mixes the summed gap with the rounds left, e.g. Dmin 5, range 10, BackError
			// 100 of 200 gives 1 - 0.5*0.5 = 0.75, so 75.
			Dmin = 1 - ( (Dmin / RangePrediction)  * ((MaxCoba - BackError)*1.0/MaxCoba) );
			mProgress = (int) (Dmin * 100);
			BackError++;
			if (++putaran % 10 == 0) onTenLoop(BestNeuron, x, y);
		} // comparing neurons and weights
		// getA reads the fitted values from parameters after this copy.
		System.arraycopy(BestNeuron, 0, parameters, 0, BestNeuron.length);
		mProgress = 100;
		// Clearing Stopped lets the same instance run again.
		if (Stopped) Stopped = false;
		if (progressbar != null){
			progressbar.setProgress(mProgress);
		}
		onFinished(parameters,x,y);
	}
	
	/**
	 * Rounds x once toleransi more decimal places add only zeros; otherwise x is returned unchanged.
	 * Example: 0.099999998764976 with toleransi 3 gives 0.1.
	 */
	public double tryround(double x, int toleransi, int max_desimal){
		double hasil=x;
		int jmlSama=0, jmlkoma=1;
		long ThisRound=0, LastRound=0;
		// Step i rounds x to i decimals and compares it with the previous rounding shifted one
		// place; toleransi matches in a row end the loop, so 0.0999999987 gives 10, 100 and 1000
		// at steps 2 to 4 and returns 1000/10000 = 0.1.
		for (int i = 0 ; i < max_desimal ; i++) {
			if (i == 0) {
				LastRound = Math.round(x);
			} else {
				LastRound = LastRound * 10;
				ThisRound = Math.round(jmlkoma*x);
				if (LastRound == ThisRound) {
					jmlSama++;
						if (jmlSama == toleransi) {
							hasil = ThisRound*1.0 / jmlkoma;
							break;
						}
				} else { // diketemukan bedanya
					LastRound = ThisRound;
					jmlSama = 0;
				} // Proses ke Desimal berikutnya.
			} // else untuk pembulatan
			jmlkoma=jmlkoma*10;
		} // proses perulangan loop
		return hasil;
	} // end metode try round
	
	public final void setStopped(boolean stop) { 
		this.Stopped = stop; 
	}
    private static final double isDouble(String s, double default_value) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return default_value;
        }
    }
    
    public double getA(int i) {
		return parameters[i];
	} 
	public boolean getCont(int i) {
		return constan[i];
	}
	public int getALength() {
		return parameters.length;
	}
	public int getYLength() {
		return y.length;
	}
	public int getProgress() {
		return mProgress;
	}
	public void setErrorStart(double startError) {
		// Used on the first round of the next run only, then cleared.
		hasErrorStart = true;
		this.errorStart = startError;
	}
	public void setProgressBar(ProgressBar progbar) {
		this.progressbar = progbar;
	}
	public final void setMaxGen(int MxGen) {
		this.MaxGen = MxGen;
	}
	public final void setRepeat(boolean repeat) {
		this.Repeat = repeat;
	}
	public final int getMaxGen(int i) {
		return this.MaxGen;
	}
	public final void setMaxCoba(int coba) {
		this.MaxCoba = coba;
	}
	public final double getMaxCoba() {
		return this.MaxCoba;
	}
	public final void setNumNeuron(int numneuron) {
		// Takes effect only through a later setParameter or setAConst, which resize the pool.
		this.NumNeuron = numneuron;
	}
	public final int getNumNeuron() {
		return this.NumNeuron;
	}
	public final double getError() {
		return this.error;
	}
	public final void resetError() {
		this.error = 0;
	}
	public final void tryStop() {
		Stopped=true;
	}
}
