/*
 * Fits a parameter vector to sample points by random search. Each generation scores a population
 * of candidate vectors by the root-mean-square of eFunc over all points, sorts them, and keeps the
 * best few as parents for the next generation. Improvements are written back into the caller's
 * array. Generations run inside repeated trials: a trial ends after several generations with no
 * change, and the whole run ends on reaching eTarget or when a stop is requested. Progress and
 * remaining time sit in fields for polling, and updateData, eFunc and onFinished can be overridden
 * by a subclass.
 */
package com.velterex.libglos;

import java.util.Random;

public class ProgressiveError {
   /**
    * Count of consecutive generations whose best error is unchanged at five decimals before the
    * current trial is cut short.
    */
   private int NumSama = 5;
   /**
    * Generations per trial; MaxGen times MaxCoba is the total that progress is measured against.
    */
   private int MaxGen = 100;
   private int MaxCoba = 2000;
   private int progress = 0;
   private int NumNeuron = 10;
   private int NumBestNeuron = 6;
   /**
    * Milliseconds: the last generation's duration times the generations left, so it follows only
    * the latest generation.
    */
   private long estimateTime = 0;
   private String ErrorMessage = "";
   /**
    * The run stops once the best error is at or below this; with the default 0 only an exact fit
    * ends it before all trials.
    */
   private double eTarget = 0;
   private boolean Stopped = false;

   public ProgressiveError(){
   }

   public ProgressiveError(int MaxCoba, int MaxGen){
      this.MaxCoba = MaxCoba;
      this.MaxGen = MaxGen;
   }

   public double calculate(double[] prevParam, boolean[] prevFix, double[] ax, double[] ay){
      return calculate(prevParam, prevFix, ax, ay, 10d, 0d);
   }

   /**
    * prevParam is both start point and output and is overwritten with the best vector found;
    * entries marked in prevFix never change. Returns the best RMS error, or 0 without searching
    * when ax and ay differ in length.
    */
   public double calculate(double[] prevParam, boolean[] prevFix, double[] ax, double[] ay, double step, double errorMax) {
      final int jmlGenerasi = MaxCoba * MaxGen;
      
      if(ax.length!=ay.length){
         return 0;
      }
      
      // Zero, negative or NaN means no known error yet, which makes the first generation calibrate
      // the reference.
      if(!(errorMax>0)){
         errorMax = 0;
      }

      if(NumBestNeuron>NumNeuron) {
         NumBestNeuron= NumNeuron;
      }

      // parameter saraf
      double neuron[][]         = new double[NumNeuron][prevParam.length];
      double ePopulation[]      = new double[NumNeuron];
      double neuronTerbaik[][]  = new double[NumBestNeuron][prevParam.length];
      double eMax = 0;
      int jmlSame = 0;
      Random ran = new Random();
      int iWaktu = 0;
      progress = 0;
      
      for(int iCoba = 0; iCoba < MaxCoba; iCoba++){
         int iGenerasi = 0;
         // Each trial starts again with the full spread.
         double _step = step;
         while(iGenerasi < MaxGen){
            long generationStart = System.currentTimeMillis();
            // From the second trial on, once the error is below 1, the spread scales with it:
            // error 0.2 with step 10 gives 2. This recomputes each generation, replacing the 0.75
            // shrink below.
            if(iCoba>0 && iGenerasi != 0 && errorMax<1d) {
               _step = errorMax * step;
            }
            for(int iNeuron = 0; iNeuron < NumNeuron; iNeuron++){
               // populasi, acak
               if (iGenerasi == 0) {
                  for (int iParam = 0; iParam < neuron[iNeuron].length; iParam++) {
                     if (prevFix[iParam]){
                        neuron[iNeuron][iParam] = prevParam[iParam];
                     }else if(iNeuron==0){
                        neuron[iNeuron][iParam] = prevParam[iParam];
                     }else{
                        // Uniform in [p - step/2, p + step/2).
                        neuron[iNeuron][iParam] = prevParam[iParam]
                                                - (_step * 0.5d)
                                                + (ran.nextDouble() * _step);
                     }                     
                  }
               }
               // populasi, penyederhaan
               else {
                  // tentukan warisan
                  int wariskan = (int)((double)iNeuron*NumBestNeuron/NumNeuron);
                  if(wariskan>=NumBestNeuron){
                     wariskan = NumBestNeuron-1;
                  }
                  // warisi parameter
                  for(int c = 0; c<neuron[iNeuron].length; c++){
                     if(prevFix[c]){
                        neuron[iNeuron][c] = prevParam[c];
                     } else if(iNeuron==0) {
                        neuron[iNeuron][c] = neuronTerbaik[wariskan][c];
                     } else if(iNeuron<(NumNeuron-1)) {
                        neuron[iNeuron][c] = neuronTerbaik[wariskan][c]
                                           - (_step * 0.5d)
                                           + (ran.nextDouble() * _step);
                     } else {
                        // The last member is the best vector with each value passed through
                        // tryRound, testing a short decimal form of it.
                        neuron[iNeuron][c] = tryRound(neuronTerbaik[0][c], 7, 10);
                     }
                  }
               }
               // studi kelompok
               ePopulation[iNeuron] = 0;
               for(int a = 0; a<ax.length; a++){
                  double ee = eFunc(neuron[iNeuron], ax[a], ay[a]);
                  // A NaN residual counts as 100, so the sum stays a number.
                  if ( Double.isNaN(ee) ) {
                     ee = 100;
                  }
                  ePopulation[iNeuron] += ee * ee;
               }
               // RMS: residuals 3 and 4 over two points give sqrt(25/2), about 3.54.
               ePopulation[iNeuron] = Math.sqrt( ePopulation[iNeuron] / ax.length);
            }
            // sortir
            for(int iNeuron = 0; iNeuron<NumNeuron; iNeuron++){
               // untuk membuat jumlah parameter terbaik
               for(int iCompare = iNeuron+1; iCompare < NumNeuron; iCompare++){
                  // Ascending exchange sort that swaps parameter rows along with scores; once the
                  // inner loop ends, slot iNeuron is final, so copying it to the parents right
                  // away is correct.
                  if(ePopulation[iNeuron] > ePopulation[iCompare]){
                     double temp = ePopulation[iNeuron];
                     ePopulation[iNeuron] = ePopulation[iCompare];
                     ePopulation[iCompare] = temp;
                     for(int iParam = 0; iParam < prevParam.length; iParam++){
                        temp = neuron[iNeuron][iParam];
                        neuron[iNeuron][iParam] = neuron[iCompare][iParam];
                        neuron[iCompare][iParam] = temp;
                     }
                  }
               }
               // setting
               if(iNeuron < NumBestNeuron) {
                  for(int iParam = 0; iParam < prevParam.length; iParam++){
                     neuronTerbaik[iNeuron][iParam] = neuron[iNeuron][iParam];
                  }
               }
            }
            // kalibrasi
            if(iCoba==0 && iGenerasi==0 && errorMax==0d){
               eMax = ePopulation[0];
               for(int c=0; c<prevParam.length; c++){
                  prevParam[c] = neuron[0][c];
               }
            } else {
               // pembuktian
               int eFraction = (int)(errorMax*100000d);
               int eResultFraction = (int)(Math.min(errorMax, ePopulation[0])*100000d);
               if(eFraction==eResultFraction){
                  jmlSame++;
               } else {
                  jmlSame = 0;
               }
               if(jmlSame==NumSama){
                  // With the increment below, this ends the current trial and starts the next.
                  iGenerasi=MaxGen;
                  _step = step;
                  jmlSame = 0;
               }
               if(errorMax > ePopulation[0]) {
                  // An improvement by more than half narrows the spread by a quarter.
                  if(ePopulation[0] < (errorMax*0.5)) {
                     _step = _step*0.75d;
                  }
                  for(int c=0; c<prevParam.length; c++) {
                     prevParam[c] = neuron[0][c];
                  }
                  eMax = ePopulation[0];
               } else {
                  eMax = errorMax;
               }
            }
            // kondisi berhenti
            if(eMax<=eTarget) {
               // Both counters at their limits end the while loop and, after the for loop's
               // increment, the outer loop.
               iCoba = MaxCoba;
               iGenerasi=MaxGen;
            }
            if(Stopped) {
               iCoba = MaxCoba;
               iGenerasi=MaxGen;
            }
            // layar
            // An early stop sets both counters past their limits: progress stops at 100.
            iWaktu = Math.min(iCoba*MaxGen+iGenerasi, jmlGenerasi);
            // Example: 2000 trials of 100 generations, trial 3 generation 50 gives 350 of 200000,
            // progress 0.
            progress = (int)(iWaktu*100d/jmlGenerasi);
            long generationEnd = System.currentTimeMillis();
            if(progress>0) {
               long generationTime = generationEnd - generationStart;
               estimateTime = generationTime * (jmlGenerasi - iWaktu);
            }
            // tampilkan
            updateData(iCoba, iGenerasi, prevParam, ax, ay, eMax);
            
            iGenerasi++;
            // The best error becomes the reference for the next generation and is the value
            // returned.
            errorMax = eMax;
         }
      }
      progress = 100;
      estimateTime = 0;
      if(Stopped){
         // Clearing the request lets the object run again.
         Stopped = false;
      }
      onFinished(prevParam, ax, ay);
      return errorMax;
   }

   /**
    * Rounds source to 0, 1, 2 and more decimal places, up to sampai minus 1, and returns the
    * rounding once toleransi further places in a row add only zeros; otherwise returns source.
    * With 7 and 10, 2.5000000001 gives 25 at one place and then 250, 2500 and so on, equal for
    * seven steps, so 2.5.
    */
   public double tryRound(double source, int toleransi, int sampai){
      int b = 1;
      long t = 0;
      int i = 0;
      for(int a = 0; a<sampai; a++){
         if(a==0) {
            t = Math.round(source);
         } else {
            t = t * 10;
            // Equal to the previous rounding times 10 means the new digit is zero.
            long r = Math.round((double)b*source);
            if(t==r) {
               i++;
               if(i==toleransi) {
                  return (double)r/b;
               }
            } else {
               t = r;
               i = 0;
            }
         }
         b = b*10;
      }
      return source;
   }

   public boolean isStopped() {
      return Stopped;
   }

   public void setStopped(boolean Stopped) {
      this.Stopped = Stopped;
   }

   public long getEstimateTime() {
      return estimateTime;
   }

   public int getNumSama() {
      return NumSama;
   }

   public void setNumSama(int NumSama) {
      this.NumSama = NumSama;
   }

   public String getErrorMessage() {
      return ErrorMessage;
   }

   public double geteTarget() {
      return eTarget;
   }

   public void seteTarget(double eTarget) {
      this.eTarget = eTarget;
   }

   public int getMaxGen() {
      return MaxGen;
   }

   public void setMaxGen(int MaxGen) {
      this.MaxGen = MaxGen;
   }

   public int getMaxCoba() {
      return MaxCoba;
   }

   public void setMaxCoba(int MaxCoba) {
      this.MaxCoba = MaxCoba;
   }

   public int getProgress() {
      return progress;
   }

   public void setProgress(int progress) {
      this.progress = progress;
   }

   public int getNumNeuron() {
      return NumNeuron;
   }

   public void setNumNeuron(int NumNeuron) {
      this.NumNeuron = NumNeuron;
   }

   public int getNumBestNeuron() {
      return NumBestNeuron;
   }

   public void setNumBestNeuron(int NumBestNeuron) {
      this.NumBestNeuron = NumBestNeuron;
   }

   /**
    * Called after every generation with the best parameters and error so far; does nothing here.
    */
   public void updateData(int iCoba, int iGenerasi, double[] prevParam, double[] ax, double[] ay, double eFinal) {
   }

   /**
    * Called once at the end of calculate, after progress is set to 100.
    */
   public void onFinished(double[] prevParam, double[] ax, double[] ay) {
   }

   /**
    * Residual of one point for a parameter vector; calculate squares it, so its sign does not
    * matter. The constant 1000 here gives every candidate the same error.
    */
   public double eFunc(double bestneuron[], double x, double y){
      return 1000;
   }
}
