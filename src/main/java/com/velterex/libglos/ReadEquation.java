package com.velterex.libglos;

import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Random;

public class ReadEquation {
	private String formula = "";
	protected EquationNeuronBox neuron = new EquationNeuronBox();
	private String[] ResultString = null, MapString = null;
	private int[] NumString = null;
	private String[] Co = null; 
	private double[] Result = null;
	private double[] aParam = null;
	private boolean[] aCont = null;
	// hasil akhir: nama koefisien yang dicari dan nilainya
	protected ArrayList<String> ResultCo = new ArrayList<String>();
	protected ArrayList<Double> ResultA = new ArrayList<Double>();
	protected boolean status = true;
	protected String ErrorMsg = "";
	//--------------------------constructor
	public ReadEquation(String sformula){
		status = initialize(sformula);
	}
	//--------------------------status 
	public final boolean getStatus(){
		return this.status;
	}
	//--------------------------set progressBar
	public void setProgressBar(ProgressBar ProBar){
		neuron.setProgressBar(ProBar);
	}
	//--------------------------set data x dan y
	public final void setxy(double x[],double y[]){
		if(x==null || y==null || ResultString==null) return;
		// The neuron takes a matrix, so each x becomes a one-column row. Nothing is sent until
		// initialize has built the segment arrays.
		double xd[][] = new double[x.length][1];
		for(int xx=0;xx<x.length;xx++){
			xd[xx][0] = x[xx];
		}
		neuron.setxy(xd, y);
	}
	//--------------------------array of operator
	protected static String[] operator = {"+","-","*","/","="};
	//--------------------------array of operator in html
	protected static String[] htmloperator = {"&#43;","&#8722;","&#8727;","&#8260;","&#61;"};
	//--------------------------array of function in java
	protected static String[] javafunc = {"exp","abs","sin","cos","tan","asin","acos","atan","sqrt"};
	//--------------------------get html operator
	public static String getOperator(int operator_number){
		// htmloperator and operator share index order, so one number picks the same sign in both.
		return htmloperator[operator_number];
	}
	//--------------------------get sign operator
	public static String getSignOperator(int operator_number){
		return operator[operator_number];
	}
	public static String getJavafunc(int function_number){
		return javafunc[function_number];
	}
	//--------------------------get Neuron Default	
	public final NeuronBox getNeuron(){
		return neuron;
	}
	//--------------------------check tanda +,-,*,/,=
	private boolean isOperator(String strPartial){
		for(int x=0; x<operator.length; x++){
			if(ReadEquation.operator[x].equals(strPartial)){
    			return true;
			}
		}
		return false;
	}
	//--------------------------mulai inisialisasi
	public final boolean initialize(String sformula){
		String numString = "",resultString = "";
		int x=0;
		int y=0;
		int z=0;
		int allNumChar=0;
		int allAChar=0;
		int jmlPersamaan=0, lastnumchar = 0;
		int iAlok = 0;
		int numvariable = 0;
		this.formula = sformula;
		boolean onNum = false;
		
		// This is checked before charAt(length-1) below, which would throw on empty input.
		if(this.formula.isEmpty())
			return false;

		// ganti tanda [] dan {}
		sformula = sformula.replace("[", "(");
		sformula = sformula.replace("]", ")");
		sformula = sformula.replace("{", "(");
		sformula = sformula.replace("}", ")");

		// hitung operator = dan hitung variabel A[x]
		if(!(""+sformula.charAt(sformula.length()-1)).equals(";"))
			sformula += ";";
		// The first pass only sizes the arrays. jmlPersamaan counts segments ended by = or ;.
		// allNumChar counts one slot per delimiter plus one per operand. numvariable counts
		// operands other than x and y.
		for(x=0;x<sformula.length();x++){
			if("=".equals(""+sformula.charAt(x)) || ";".equals(""+sformula.charAt(x)))
				jmlPersamaan++;

			// cek apa sedang membaca persamaan
			if("(".equals(""+sformula.charAt(x)) || ")".equals(""+sformula.charAt(x))){
				onNum = false;
				// cek apakah kurung tutup dan buka sama
				if("(".equals(""+sformula.charAt(x)))
					lastnumchar++;
				if(")".equals(""+sformula.charAt(x)))
					lastnumchar--;
			}
				
			else
				onNum = true;
			
			// cek apakah ini operator
			if("=".equals(""+sformula.charAt(x)) || ";".equals(""+sformula.charAt(x)) || "(".equals(""+sformula.charAt(x)) || ")".equals(""+sformula.charAt(x)) || this.isOperator(""+sformula.charAt(x))){
				if(!numString.isEmpty()){
					if(!numString.equals("x") && !numString.equals("y"))
						numvariable++;
					allNumChar++;
				}
				allNumChar++;
				onNum = false;
				numString = "";
			}
			
			// cek apakah membaca persamaan
			if(onNum && sformula.charAt(x) != ' ') numString += sformula.charAt(x);
		}
		// cek apakah kurung tutup dan kurung buka sama (evaluasi)
		if(lastnumchar!=0){
			ErrorMsg = "Please cek number of bracket!";
			return false;
		}
		// inisialisasi map result di formula
		ResultString = new String[jmlPersamaan];
		MapString	 = new String[jmlPersamaan];
		NumString	 = new int[allNumChar];
		Result = new double[jmlPersamaan];
		double[] aTemp = new double[numvariable];
		boolean[] aTempCont = new boolean[numvariable];
		Co = new String[numvariable];
		
		numString = "";
		lastnumchar = 0;
		allNumChar = 0;
		// mulai lagi protokol
		for(x=0;x<sformula.length();x++){
			// Segment maps start null; without this, the first += would prepend "null".
			if(MapString[y]==null) MapString[y] = "";
			// cek apa sedang membaca persamaan
			if("(".equals(""+sformula.charAt(x))) 
				z++;
			if("(".equals(""+sformula.charAt(x)) || ")".equals(""+sformula.charAt(x)))
				onNum = false;
			else
				onNum = true;

			// cek apakah ini operator
			if("=".equals(""+sformula.charAt(x)) || ";".equals(""+sformula.charAt(x)) || "(".equals(""+sformula.charAt(x)) || ")".equals(""+sformula.charAt(x)) || this.isOperator(""+sformula.charAt(x))){
				if(!numString.isEmpty()){
					if(numString.equals("x") || numString.equals("y")){
						MapString[y] += numString;
					}else{
						boolean dobel = false;
						// A repeated unknown name points its map slot at the first earlier unknown
						// with that name, so every use shares one fitted parameter. Numeric
						// literals are never merged. The repeat still takes its own Co slot.
						for(iAlok=0;iAlok<lastnumchar;iAlok++){
							if(!aTempCont[iAlok] && Co[iAlok].equals(numString)){
								dobel = true;
								break;
							}
						}
						MapString[y] += "a";
						if(dobel)
							NumString[allNumChar] = iAlok;
						else
							NumString[allNumChar] = lastnumchar;

						// Tokens that MainSudut.isAngka accepts become fixed values. All others
						// start at 0 and are fitted.
						if(MainSudut.isAngka(numString)){
							aTemp[lastnumchar] = MainSudut.isDouble(numString, 0);
							aTempCont[lastnumchar] = true;
							allAChar++;
						}else{
							aTemp[lastnumchar] = 0;
							aTempCont[lastnumchar] = false;
						}
						Co[lastnumchar] = numString;
						lastnumchar++;
					}
					allNumChar++;
				}
				MapString[y] += sformula.charAt(x);
				// simpan tingkat kurung
				if("(".equals(""+sformula.charAt(x)) || ")".equals(""+sformula.charAt(x)))
					NumString[allNumChar] = z;
				allNumChar++;
				onNum = false;
				numString = "";
			}

			// cek apa sedang baca persamaan
			if(")".equals(""+sformula.charAt(x)))
				z--;

			// cek apakah membaca persamaan
			if(onNum && sformula.charAt(x) != ' ') numString += sformula.charAt(x);

			if(!"=".equals(""+sformula.charAt(x)) && !";".equals(""+sformula.charAt(x))) onNum = true;
			else onNum = false;

			// akhir satu persamaan: simpan teksnya
			if(!onNum) {
				ResultString[y] = resultString;
				y++;
				resultString = "";
			}

			if(onNum) resultString += sformula.charAt(x);
		}
		
		// inisialisasi neuron
		if(allAChar==Co.length){
			ErrorMsg = "Nothing unknown parameter!";
			return false;
		}

		neuron.setAConst(aTemp, aTempCont);
		aParam = new double[numvariable];
		aCont = new boolean[numvariable];
		System.arraycopy(aTemp, 0, aParam, 0, numvariable);		
		System.arraycopy(aTempCont, 0, aCont, 0, numvariable);		
		return true;
	}
	//--------------------------acak ulang nilai awal parameter yang dicari
	public final void rejajal(){
		double z[] = new double[aParam.length];
		Random r = new Random();
		for(int x=0;x<aParam.length;x++){
			// Unknowns are redrawn uniformly within 100 of their start value. Since initialize
			// leaves them at 0, that range is [-100, 100). Fixed values are kept.
			if(!aCont[x])
				z[x] = aParam[x]-100d+r.nextDouble()*200d;
			else
				z[x] = aParam[x];
		}
		neuron.setAConst(z, aCont);
	}
	//--------------------------get Message Error
	public final String getErrorMsg(){
		return ErrorMsg;
	}
	//--------------------------get koef
	public String getCoef(int koef){
		return Co[koef];
	}
	//--------------------------get variabel A[x]
	public double getA(int x){
		if(NumString==null) return 0d;
		// check double col
		for(int z=0; z<Math.min(Co.length, x); z++){
			if(!neuron.getCont(z)){
				if(Co[z].equals(Co[x])){
					x = z;
					break;
				}
			}
		}
		//return A[x] where x is real col
		return neuron.getA(x);
	}
	//--------------------------get banyaknya persamaan
	public final int getNumResult(){
		if(ResultString==null) return 0;
		return ResultString.length;
	}
	//--------------------------get error
	public final double getError(){
		return neuron.getError();
	}
	//--------------------------reset error
	public final void resetError(){
		neuron.resetError();
	}
	//--------------------------hasil persamaan ke n
	public final double getResult(int index){
		return Result[index];
	}
	//--------------------------hasil persamaan ke n (dengan huruf)
	public final String getResultString(int index){
		return ResultString[index];
	}
	//--------------------------get formula sendiri
	public final String getFormula(){
		return formula;
	}
	//--------------------------NeuronBox untuk persamaan
	private class EquationNeuronBox extends NeuronBox{
		@Override
		public double eFunc(double a[], double xPart[], double yTarget) {
			double currentError = 0;
			int mapResultStart = 0;
			// hitung hasil semua persamaan
			for(int x=0;x<ResultString.length;x++){
				// NumString is indexed over all segments laid end to end, so each segment's offset
				// is the sum of the earlier MapString lengths. Every map character, delimiter
				// included, owns exactly one NumString slot.
				if(x>0) mapResultStart += MapString[x-1].length();
				Result[x] = calc(a, xPart[0], yTarget, mapResultStart, MapString[x]);
				
				// bila x>0 maka hitung selisih
				if (x>0) currentError += (Result[x]-Result[x-1])*(Result[x]-Result[x-1]);
				
			}
			// The error is the root mean square of differences between consecutive segment
			// results, divided by the segment count rather than the number of differences. For
			// y=a*x with results 3 and 5 this is sqrt(4/2), about 1.41.
			return Math.sqrt(currentError/((double)ResultString.length));
		}
		// hitung nilai satu persamaan, isi kurung dihitung secara rekursif
		private double calc(double a[], double xPart, double yTarget, int arrayMapStart, String mapFormula){
			// deklarasi variabel
			String strPartialSub = "", previousChar = "";
			boolean onSub = false, first = true;
			int x, xx = 0, z = 1;

			// determine jumlah suku (dipisah tanda + dan -)
			for(x=0;x<mapFormula.length();x++){
				String chr = ""+mapFormula.charAt(x);
				if(onSub){
					// The group ends at the closing bracket whose stored depth equals that of its
					// opening bracket. Inner brackets are copied into strPartialSub untouched.
					if(")".equals(chr) && NumString[arrayMapStart+x]==xx){
						strPartialSub = "";
						onSub = false;
					}else
						strPartialSub += mapFormula.charAt(x);
				}else if("(".equals(chr)){
					xx = NumString[arrayMapStart+x];
					onSub = true;
				}else if(("+".equals(chr) || "-".equals(chr)) &&
						!("-".equals(chr) && (first || isOperator(previousChar) || "=".equals(chr))))
					z++;
				previousChar = chr;
				first = false;
			}

			// hitung nilai tiap suku
			double[] total = new double[z];
			int o, y = 0, typ = 0, subArrayMapStart = 0, funcIndex = 0, sign;
			boolean onFunc = false, negative = false, nextTerm;
			first = true;
			for(o=0; o<mapFormula.length(); o++){
				String chr = ""+mapFormula.charAt(o);
				if(onSub){
					if(")".equals(chr) && NumString[arrayMapStart+o]==xx){
						double value = calc(a, xPart, yTarget, subArrayMapStart, strPartialSub);
						// fungsi di depan kurung
						if(onFunc){
							if(Co[funcIndex].equals("exp")) value = Math.exp(value);
							if(Co[funcIndex].equals("abs")) value = Math.abs(value);
							if(Co[funcIndex].equals("sin")) value = Math.sin(value);
							if(Co[funcIndex].equals("cos")) value = Math.cos(value);
							if(Co[funcIndex].equals("tan")) value = Math.tan(value);
							if(Co[funcIndex].equals("asin")) value = Math.asin(value);
							if(Co[funcIndex].equals("acos")) value = Math.acos(value);
							if(Co[funcIndex].equals("atan")) value = Math.atan(value);
							if(Co[funcIndex].equals("sqrt")) value = Math.sqrt(value);
							onFunc = false;
						}
						sign = negative ? -1 : 1;
						applyTerm(total, y, typ, sign, value);
						negative = false;
						strPartialSub = "";
						onSub = false;
					}else
						strPartialSub += mapFormula.charAt(o);
				}else if("(".equals(chr)){
					xx = NumString[arrayMapStart+o];
					// The sub-call gets the global index of the character after the bracket, so
					// NumString lookups inside strPartialSub hit the right slots.
					subArrayMapStart = (arrayMapStart+o)+1;
					onSub = true;
				}else if(!"+".equals(chr) && !"-".equals(chr)){
					if(!"*".equals(chr) && !"/".equals(chr)){
						sign = negative ? -1 : 1;
						// Function names are stored as coefficients too. One found here is held,
						// with any minus before it, and applied to the value of the next bracket
						// group instead of being added as a number.
						if("a".equals(chr)){
							int index = NumString[arrayMapStart+o];
							boolean isFunc = false;
							for(int h=0; h<javafunc.length; h++){
								if(Co[index].equals(javafunc[h])){
									isFunc = true;
									break;
								}
							}
							if(!isFunc)
								applyTerm(total, y, typ, sign, a[index]);
							else{
								funcIndex = index;
								onFunc = true;
							}
						}else if("x".equals(chr)){
							applyTerm(total, y, typ, sign, xPart);
						}else if("y".equals(chr)){
							applyTerm(total, y, typ, sign, yTarget);
						}
						if(!onFunc) negative = false;
					}else{
						if("*".equals(chr)) typ = 2;
						if("/".equals(chr)) typ = 3;
					}
				}else{
					// deteksi tanda + -
					if("+".equals(chr)) typ = 0;
					if("-".equals(chr)){
						if(!first && !isOperator(previousChar) && !"=".equals(chr)){
							nextTerm = true;
							typ = 1;
						}else{
							// tanda minus di depan nilai
							nextTerm = false;
							negative = true;
						}
					}else
						nextTerm = true;
					if(nextTerm) y++;
				}
				previousChar = chr;
				first = false;
			}
			double returnValue = 0d;
			for(int f=0;f<z;f++)
				returnValue+= total[f];
			return returnValue;
		}
		// gabungkan nilai ke suku sesuai operator terakhir
		private void applyTerm(double total[], int y, int typ, int sign, double value){
			if(typ==0)
				total[y] = sign*value;
			else if(typ==1)
				total[y] = -sign*value;
			else if(typ==2)
				total[y] *= sign*value;
			else if(typ==3)
				total[y] /= sign*value;
		}

		public void updateData(int pType, int Generation, double a[], double x[][],
				double y[], double learningRate) {
			
		}

		@Override
		public void onTenLoop(double a[],double xPart[][], double yTarget[]) {
			// update result Co dan A
			ResultCo = new ArrayList<String>();
			ResultA = new ArrayList<Double>();
			int arrayMapStart = 0;
			for(int x=0;x<ResultString.length;x++){
				if(x>0) arrayMapStart += MapString[x-1].length();
				Result[x] = calc(a, xPart[0][0], yTarget[0], arrayMapStart, MapString[x]);
			}
			// Each unknown name is reported once. Fixed values, repeats of an earlier name and
			// function names are left out.
			for(int x=0;x<a.length;x++){
				// check double col
				boolean dobel = false;
				for(int z=0; z<Math.min(Co.length, x); z++){
					if(neuron.getCont(z)) continue;
					if(Co[z].equals(Co[x])){
						dobel = true;
						break;
					}
				}
				if(neuron.getCont(x) || dobel) continue;
				dobel = false;
				for(int z=0; z<javafunc.length; z++){
					if(Co[x].equals(javafunc[z])){
						dobel = true;
						break;
					}
				}
				if(dobel) continue;
				ResultCo.add(Co[x]);
				ResultA.add(a[x]);
			}
			onTenLoopCalc();
		}

		@Override
		public void onFinished(double a[],double xPart[][], double yTarget[]) {
			// update result Co dan A
			ResultCo = new ArrayList<String>();
			ResultA = new ArrayList<Double>();
			int arrayMapStart = 0;
			for(int x=0;x<ResultString.length;x++){
				if(x>0) arrayMapStart += MapString[x-1].length();
				Result[x] = calc(a, xPart[0][0], yTarget[0], arrayMapStart, MapString[x]);
			}
			for(int x=0;x<neuron.getALength();x++){
				// check double col
				boolean dobel = false;
				for(int z=0; z<Math.min(Co.length, x); z++){
					if(neuron.getCont(z)) continue;
					if(Co[z].equals(Co[x])){
						dobel = true;
						break;
					}
				}
				if(neuron.getCont(x) || dobel) continue;
				// check javafunc
				dobel = false;
				for(int z=0; z<javafunc.length; z++){
					if(Co[x].equals(javafunc[z])){
						dobel = true;
						break;
					}
				}
				if(dobel) continue;
				ResultCo.add(Co[x]);
				ResultA.add(neuron.getA(x));
			}
			onFinishedCalc();
		}
	}
	public void onFinishedCalc() { }
	public void onTenLoopCalc() { }
}
