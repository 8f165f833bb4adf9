/*
 * Builds and runs the main diary window: a calendar, a tab folder of entries for the selected date
 * and a table of tags with use counts, all children of one shell laid out in a two-column grid.
 * The constructor builds the menus, toolbar and components, passes the shell and display to the
 * controller, then runs the event loop until the shell closes. Picking a date, pressing "今日", a
 * search or a tag action replaces the tabs with deleteTabItem followed by setSelectedDayData or
 * setTextFileDataListToTab. Each tab registers its tag field and body in tagMemoryMap and textMap
 * under its title, and later lookups find them through getSelectedTabName. Saving with Ctrl writes
 * through the controller and then adjusts the tag counts. specialMode marks tabs that show search
 * or tag results rather than one date.
 */
package v;

import c.Controller;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m.SWTCalParser;
import m.UtilManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.vafada.swtcalendar.SWTCalendar;
import org.vafada.swtcalendar.SWTCalendarEvent;
import org.vafada.swtcalendar.SWTCalendarListener;

import v.dialog.ModeLessTagDialog;
import v.dialog.ModeLessTextDialog;
import v.dialog.ModifyTagNameDialog;
import v.dialog.OptionDialog;
import v.dialog.SearchDialog;
import v.dialog.UploadProgressDialog;

public class MainView {
	private SWTCalendar swtCalendar;
	private final Controller c;
	/**
	 * Tabs made for the current view, in creation order; deleteTabItem disposes every one still
	 * alive and empties the list.
	 */
	private ArrayList<TabItem>tabItemList = new ArrayList<TabItem>();
	private TabFolder tabFolder;

	private final Display d;
	private final Shell shell;
	/**
	 * True while a tab titled with a date string, not a file name, is shown; the "＋" button
	 * refuses to add a second one, and setTextFileDataListToTab or a first successful save clears
	 * it.
	 */
	private boolean existBlankTab = false;

	private MenuManager menuManager;
	private MenuManager tagMenuManager;
	private MenuManager swtCalendarMenuManager;
	private MenuManager textMenuManager;

	private Table tagTable;
	/**
	 * Tag field of each tab, keyed by the tab title without "*": the file name for saved entries,
	 * the date string for a blank tab; deleteTabItem leaves entries in place, and a later tab with
	 * the same title replaces them with put.
	 */
	private HashMap<String,Text>tagMemoryMap = new HashMap<String,Text>();	
	/**
	 * Body text of each tab, with the same keys and replacement rule as tagMemoryMap;
	 * getSelectedFileText, the link listeners and the copy actions read from it.
	 */
	private HashMap<String,StyledText>textMap = new HashMap<String,StyledText>();
	/**
	 * Tag names read from the controller when the table is built; addNewTagItemToTagField appends,
	 * deleteTag removes one occurrence, and pressedCtrlS compares against it to find tags used for
	 * the first time.
	 */
	private ArrayList<String>allTagList;
	@SuppressWarnings("unused")
	private ArrayList<String>specificShowTagList;
	/**
	 * True while tabs show search results or one tag's entries; "今日" and a calendar click ask
	 * before leaving it, and "＋" refuses to run in it.
	 */
	private boolean specialMode = false;	
	/**
	 * Whether the calendar and the tag table exist; count updates return early while the table is
	 * hidden, and the show and hide handlers read both flags to decide which widgets to rebuild.
	 */
	private boolean calendarV = true;
	private boolean tagTableV = true;

	private boolean initial = false;
	private ProgressBar p;


	private MenuItem versionMenuItem;
	private MenuItem helpMenuItem;
	private MenuItem searchMenuItem;
	private MenuItem configMenuItem;
	private MenuItem swtCalVisibleMenuItem;
	private MenuItem fileMenuItem;
	private MenuItem saveMenuItem;
	private MenuItem openDirItem;
	private MenuItem viewMenuItem;
	private MenuItem tagMenuItem;
	private MenuItem toolMenuItem;
	private MenuItem showTagManager;
	private Menu helpMenu;
	private Menu menuBar;
	private Menu fileMenu;
	private Menu viewMenu;
	private Menu toolMenu;

	private ToolBar toolBar;
	private ToolItem toolItem1;
	private ToolItem toolItemToday;
	private ToolItem toolItemPlusBlankTab;
	private ToolItem toolItemTest;
	private ToolItem toolItem4;
	@SuppressWarnings("unused")
	private TableColumn col;

	private TabItem selectedTabItem;

	private Text selectedTagText;
	private Text selectedText;
	/**
	 * Placeholders put into a blank tab at startup; they are cleared on the first mouse down in
	 * the field or before any save, so they are not written to a file.
	 */
	private String tagInitialMsg =  "tag1, tag2, tag3....(,で分割してタグを複数入力出来ます)";
	private String textInitialMsg = "ここには本文を入力して下さい";
	private boolean editing = false;
	private Cursor handCursor;
	private Cursor arrowCursor;
	/**
	 * Link ranges of one body only, the selected tab's; callers clear and rebuild it on tab
	 * selection and after saving, because getHyperLinkRange tests mouse offsets against these
	 * ranges.
	 */
	private ArrayList<HyperLinkRange> hyperLinkStyledRangeList;
	/**
	 * Tag whose days are painted on the calendar; the empty string means no tag focus, and the
	 * date listener then repaints written days instead.
	 */
	private String forcusedTagNameToCalendar = "";
	private HashMap<String,Action>tagMenuManagerMap;
	/**
	 * Day strings of the focused tag's entries; only QuitSelectTagMode empties it.
	 */
	private ArrayList<String>forcusedDayList;
	/**
	 * Date shown before the latest calendar change; the date listener copies the now fields here
	 * before overwriting them.
	 */
	private int selectedYear ;
	private int selectedMonth;
	private int selectedDay;
	/**
	 * Date picked in the latest calendar change; all six date fields start at 0 and only the
	 * calendar listener sets them.
	 */
	private int nowYear ;
	private int nowMonth;
	private int nowDay;


	/**
	 * Builds the whole window and then blocks in the event loop, so the constructor returns only
	 * after the shell is closed and the display disposed.
	 */
	public MainView(Controller c, String title) {
		this.hyperLinkStyledRangeList = new ArrayList<HyperLinkRange>();
		this.tagMenuManagerMap = new HashMap<String,Action>();
		this.forcusedDayList = new ArrayList<String>();
		this.forcusedTagNameToCalendar = "";
		this.c = c;
		this.d = new Display();
		this.shell = new Shell(d);
		shell.setSize(660, 550);
		shell.setText(title);
		shell.setImage(new Image(d,"img/Icon16.png"));
		GridLayout layout = new GridLayout(2, false);
		shell.setLayout(layout);


		GridData layoutData = new GridData(
				GridData.FILL_HORIZONTAL);
		shell.setLayoutData(layoutData);

		// Context menu of the tab folder; each of its actions works on the selected tab.
		menuManager = new MenuManager();
		menuManager.add(new DeleteFileAction());
		menuManager.add(new FileUploadAction());
		menuManager.add(new DisplaySelectedTabArticleToWindow());

		handCursor = new Cursor(d,SWT.CURSOR_HAND);
		arrowCursor = new Cursor(d,SWT.CURSOR_ARROW);
		// Context menu of saved-entry bodies, built in setTextFileDataListToTab; blank tabs do not
		// get it.
		textMenuManager = new MenuManager();
		textMenuManager.add(new CopyDataToToday());

		// The menu bar must exist first: createCalendar and createTagTable set the text of
		// swtCalVisibleMenuItem and tagMenuItem, which would still be null. Creation order also
		// fixes grid cells: the toolbar spans the first row, the calendar takes column one, the
		// tab folder column two.
		this.createMenuBar();
		this.createToolBar();

		this.createALLComponent();

		// The controller gets the shell and display only after the widgets exist and before the
		// window opens.
		c.setShell(shell);
		c.setDisplay(d);
		shell.open();
		// Dispatches events until the shell is disposed; sleep waits for the next event when none
		// is pending.
		while (!shell.isDisposed()) {
			if (!d.readAndDispatch()) {
				d.sleep();
			}
		}



		// The display is released only after the loop ends, so no widget of this view is used past
		// this point.
		d.dispose();
	}
	/**
	 * Builds the four cascades File, View, Tools and Help; the View items switch between hiding
	 * and rebuilding the tag table and calendar.
	 */
	private void createMenuBar(){
		@SuppressWarnings("unused")
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL );
		menuBar = new Menu(shell,SWT.BAR);
		shell.setMenuBar(menuBar);

		fileMenuItem = new MenuItem(menuBar,SWT.CASCADE);
		fileMenuItem.setText("&ファイル");
		fileMenu = new Menu(fileMenuItem);
		fileMenuItem.setMenu(fileMenu);
		saveMenuItem	= new MenuItem(fileMenu,SWT.PUSH);
		saveMenuItem.setText("保存(無効。保存はCtrl+Sを押して下さい)");
		saveMenuItem.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}
			@Override
			public void widgetSelected(SelectionEvent event) {
			}});
		openDirItem = new MenuItem(fileMenu,SWT.PUSH);
		openDirItem.setText("インストールディレクトリを開く");
		openDirItem .addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}
			@Override
			public void widgetSelected(SelectionEvent event) {
				c.openDirFromExplorer();
			}});

		viewMenuItem = new MenuItem(menuBar,SWT.CASCADE);
		viewMenuItem.setText("&表示");
		viewMenu = new Menu(viewMenuItem);
		viewMenuItem.setMenu(viewMenu);
		tagMenuItem = new MenuItem(viewMenu,SWT.PUSH);
		tagMenuItem.setText("タグ一覧を非表示にする");
		tagMenuItem.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// tagTableV decides the direction: hide the table, or rebuild it together with the
				// widgets that follow it in the grid.
				if(tagTableV){
					invisibleTagFiled();
				}else{
					visibleTagFiled();
				}
			}
		});			
		swtCalVisibleMenuItem = new MenuItem(viewMenu,SWT.PUSH);
		swtCalVisibleMenuItem.setText("カレンダーを非表示にする");
		swtCalVisibleMenuItem.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// calendarV chooses between hiding and rebuilding in the same way as the tag table
				// item.
				if(calendarV){
					invisibleCalendarFiled();
				}else{
					visibleCalendarFiled();
				}
			}
		});			

		
		toolMenuItem = new MenuItem(menuBar,SWT.CASCADE);
		toolMenuItem.setText("&ツール");
		toolMenu = new Menu(toolMenuItem);
		toolMenuItem.setMenu(toolMenu);

		configMenuItem = new MenuItem(toolMenu,SWT.PUSH);
		configMenuItem.setText("設定");
		configMenuItem.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}
			@Override
			public void widgetSelected(SelectionEvent event) {
				
				OptionDialog od = new OptionDialog(shell,c);
				od.open();



			}});

		searchMenuItem = new MenuItem(toolMenu,SWT.PUSH);
		searchMenuItem.setText("検索(Ctrl + F)");
		searchMenuItem.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				pressedCtrlF();
			}});

		showTagManager = new MenuItem(toolMenu,SWT.PUSH);
		showTagManager.setText("タグ検索ウィンドウ");
		showTagManager.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// The tag window runs on its own thread and gets its title after the thread has
				// started.
				ModeLessTagDialog td = new ModeLessTagDialog(shell,c);
				Thread t = new Thread(td);
				t.start();
				td.setTitle("タグ検索ウィンドウ");
			}});


		helpMenuItem = new MenuItem(menuBar,SWT.CASCADE);
		helpMenuItem.setText("&ヘルプ");
		helpMenu = new Menu(helpMenuItem);
		helpMenuItem.setMenu(helpMenu);

		versionMenuItem = new MenuItem(helpMenu,SWT.PUSH);
		versionMenuItem.setText("バージョン情報");
		versionMenuItem.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Shows the version number reported by the controller in a plain message box.
				final double localVersion = c.getCurrectVersion();
				showMessageBox("バージョン情報","現在のバージョンは"+localVersion+"です。");
				return;
			}
		});
	}


	/**
	 * Adds the toolbar as the first child, with a span of two so it fills the top row above both
	 * columns.
	 */
	private void createToolBar(){
		toolBar = new ToolBar(shell,SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL );
		// The span of 2 covers both grid columns, so the calendar and tab folder start on the next
		// row.
		gd.horizontalSpan = 2;
		toolBar.setLayoutData(gd);

		{
			toolItemToday = new ToolItem(toolBar, SWT.PUSH);
			toolItemToday.setText("今日");
			toolItemToday.addSelectionListener(new SelectionListener(){
				@Override
				public void widgetDefaultSelected(SelectionEvent event) {

				}

				@Override
				public void widgetSelected(SelectionEvent event) {
					// In special mode the user must confirm with YES; NO keeps the search or tag
					// results and does not move.
					if(specialMode){
						int re =showYesNoMessageBox("",
								"検索結果から、通常の日記モードに戻ります。よろしいですか？");
						if(re != SWT.YES)return;

						specialMode = false;
					}
					moveToday();
				}
			});
		}
		{
			toolItemPlusBlankTab = new ToolItem(toolBar,SWT.PUSH);
			toolItemPlusBlankTab.setText("＋");
			toolItemPlusBlankTab.addSelectionListener(new SelectionListener(){
				@Override
				public void widgetDefaultSelected(SelectionEvent event) {

				}

				@Override
				public void widgetSelected(SelectionEvent e) {
					if(specialMode){
						showMessageBox("警告",
								"日記モードに戻ってから実行して下さい。\n日記モードに戻るには、「今日」ボタンかカレンダー上の任意の日付をクリックして下さい");

						return;
					}

					// Adds a blank tab for the controller's selected date only when none exists,
					// so two unsaved tabs for the same date cannot compete for one key in
					// tagMemoryMap and textMap.
					if(!existBlankTab){
						addBrankTab(c.getSelectedDate());
					}else{
						MessageBox msb = new MessageBox(shell,SWT.NONE);
						msb.setMessage("ブランクタブがあるため、タブを追加出来ません");
						msb.setText("警告");
						msb.open();
					}
				}
			});
		}
	}


	/**
	 * Adds one row per name, in list order, with no use count.
	 */
	private void setTagItem(ArrayList<String>tagList){
		for(int k = 0;k < tagList.size();k++){
			TableItem tableItem = new TableItem(tagTable,SWT.NONE);
			tableItem.setText(tagList.get(k));
		}
	}

	/**
	 * Disposes the table and marks it hidden, so count updates and addNewTagItemToTagField skip it
	 * until it is rebuilt.
	 */
	private void deleteTagTable(){
		tagTable.dispose();	
		tagTableV = false;
		tagMenuItem.setText("タグ一覧を表示する");
	}
	/**
	 * Adds the tab folder to the grid; its context menu comes from menuManager.
	 */
	private void createTabFolder(){
		tabFolder= new TabFolder(shell,SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_VERTICAL | GridData.FILL_HORIZONTAL);
		gd.horizontalSpan =1;
		// A vertical span of 2 keeps the folder beside both the calendar and the tag table below
		// it.
		gd.verticalSpan = 2;
		tabFolder.setLayoutData(gd);
		tabFolder.setMenu(menuManager.createContextMenu(tabFolder));

		tabFolder.addListener(SWT.Selection, new Listener(){
			@Override
			public void handleEvent(Event event) {
				selectedTabItem = (TabItem) event.item;
				// Link offsets belong to one body, so the list is rebuilt for the tab just
				// selected; clicks would otherwise hit ranges of the previous tab.
				hyperLinkStyledRangeList.clear();
				createHyperLinkStyledToStyledText(getSelectedFileTextObj());
			}});

	}

	private void deleteTabFolder(){
		tabFolder.dispose();
	}

	/**
	 * Child order sets the grid cells: calendar in column one, folder in column two over two rows,
	 * tag table in column one below the calendar.
	 */
	private void createALLComponent(){
		createCalendar();
		createTabFolder();

		// Fills the folder for the controller's selected date before the tag table is built.
		setSelectedDayData(c.getSelectedDate());
		createTagTable();

	}


	/**
	 * Builds the tag table with the same menu as createTagTable but no rows or listeners, and only
	 * keeps the given list.
	 */
	private void createSpecificTagTable(ArrayList<String>tagList){
		tagMenuItem.setText("タグ一覧を非表示にする");



		tagTable = new Table(shell,SWT.SINGLE);
		tagMenuManagerMap.put("DisplaySelectedTagItem",new DisplaySelectedTagItem());
		tagMenuManagerMap.put("DeleteTagAction", new DeleteTagAction());
		tagMenuManagerMap.put("DisplaySelectedTagToCalendar",new DisplaySelectedTagToCalendar());
		tagMenuManagerMap.put("QuitSelectTagMode",new QuitSelectTagMode());
		tagMenuManagerMap.put("ModifySelectedTagName",new ModifySelectedTagName());
		tagMenuManagerMap.put("GatherALLTagedItem",new GatherALLTagedItemToToday());
		tagMenuManagerMap.put("DisplayALLSelectedTagItems",new DisplayALLSelectedTagItemsToWindows());
		tagMenuManager = new MenuManager();
		tagMenuManager.add(tagMenuManagerMap.get("DisplaySelectedTagItem"));
		tagMenuManager.add(tagMenuManagerMap.get("DeleteTagAction"));


		tagMenuManager.add(tagMenuManagerMap.get("DisplaySelectedTagToCalendar"));

		tagMenuManager.add(tagMenuManagerMap.get("ModifySelectedTagName"));

		tagMenuManager.add(tagMenuManagerMap.get("GatherALLTagedItem"));

		tagMenuManager.add(tagMenuManagerMap.get("DisplayALLSelectedTagItems"));

		tagTable.setMenu(tagMenuManager.createContextMenu(tagTable));

		tagTable.setHeaderVisible(true);
		GridData gd = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_CENTER);
		tagTable.setLayoutData(gd);

		col = new TableColumn(tagTable, SWT.CENTER);
		col.setText("Tag一覧");
		col.setWidth(90);
		specificShowTagList = tagList;
		tagTable.setVisible(true);
	}
	/**
	 * Builds the tag table with its context menu and one row per tag, each row written as "name
	 * (count)"; other methods compare names after UtilManager.removeKakko strips the count.
	 */
	private void createTagTable(){
		tagMenuItem.setText("タグ一覧を非表示にする");


		tagTable = new Table(shell,SWT.SINGLE);
		// The actions are made anew on each rebuild and kept in the map, so the menu can later be
		// rebuilt with a subset by key.
		tagMenuManagerMap.put("DisplaySelectedTagItem",new DisplaySelectedTagItem());
		tagMenuManagerMap.put("DeleteTagAction", new DeleteTagAction());
		tagMenuManagerMap.put("DisplaySelectedTagToCalendar",new DisplaySelectedTagToCalendar());
		tagMenuManagerMap.put("QuitSelectTagMode",new QuitSelectTagMode());
		tagMenuManagerMap.put("ModifySelectedTagName",new ModifySelectedTagName());
		tagMenuManagerMap.put("GatherALLTagedItem",new GatherALLTagedItemToToday());
		tagMenuManagerMap.put("DisplayALLSelectedTagItems",new DisplayALLSelectedTagItemsToWindows());
		tagMenuManager = new MenuManager();
		tagMenuManager.add(tagMenuManagerMap.get("DisplaySelectedTagItem"));
		tagMenuManager.add(tagMenuManagerMap.get("DeleteTagAction"));


		tagMenuManager.add(tagMenuManagerMap.get("DisplaySelectedTagToCalendar"));

		tagMenuManager.add(tagMenuManagerMap.get("ModifySelectedTagName"));

		tagMenuManager.add(tagMenuManagerMap.get("GatherALLTagedItem"));

		tagMenuManager.add(tagMenuManagerMap.get("DisplayALLSelectedTagItems"));

		tagTable.setMenu(tagMenuManager.createContextMenu(tagTable));

		tagTable.setHeaderVisible(true);
		GridData gd = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_CENTER);
		tagTable.setLayoutData(gd);

		col = new TableColumn(tagTable, SWT.CENTER);
		col.setText("Tag一覧");
		col.setWidth(90);
		// Tag names for first-use checks in pressedCtrlS, taken separately from the counts map
		// below.
		allTagList = c.getALLLocalTagNameList();

		HashMap<String,Integer>tagNameMap = c.getALLTagNameMapFromDataFile();
		// Entries are sorted by count in ascending order, so walking the list backwards lists the
		// most used tags first.
		List<Map.Entry> entries = new ArrayList<Map.Entry>(tagNameMap.entrySet());
		Collections.sort(entries, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Map.Entry e1 = (Map.Entry)o1;
				Map.Entry e2 = (Map.Entry)o2;
				return ((Integer)e1.getValue()).compareTo((Integer)e2.getValue());
			}
		});
		// Example: counts a=1, b=5, c=3 sort to a, c, b, and the backward walk adds the rows "b
		// (5)", "c (3)", "a (1)".
		for (int k = entries.size()-1; k > -1; k--) {
			TableItem	 tagTableItem = new TableItem(tagTable, SWT.NONE);
			tagTableItem.setText(entries.get(k).getKey() + " (" + tagNameMap.get(entries.get(k).getKey()) + ")");
		}
		tagTable.addListener(SWT.Selection, new Listener(){

			@Override
			public void handleEvent(Event e) {
			}});


		tagTable.addKeyListener( 
			      new KeyListener(){

						@Override
						public void keyPressed(KeyEvent e) {
							// The table cannot save, so Ctrl with key code 115 here only tells the
							// user to put the cursor in a text field first.
							if((e.stateMask & SWT.CTRL) != 0 ){
								if(e.keyCode == 115){
									showMessageBox("","テキストフィールド上にカーソルを合わせてから押下して下さい");
								}
							}
						}

						@Override
						public void keyReleased(KeyEvent arg0) {
							
						}});

		tagTable.addMouseListener(new MouseListener(){

			@Override
			public void mouseDoubleClick(MouseEvent event) {
				// A double click adds the clicked tag to the selected tab's tag field.
				pressedDoubleClickedTagItem();
			}

			@Override
			public void mouseDown(MouseEvent event) {

			}

			@Override
			public void mouseUp(MouseEvent event) {
			}});
		tagTable.setVisible(true);
	}


	/**
	 * Creates the calendar widget in the grid and attaches the listener that reloads tabs and
	 * repaints days whenever the date changes.
	 */
	private void createCalendar(){
		swtCalVisibleMenuItem.setText("カレンダーを非表示にする");
		this.swtCalendar= new SWTCalendar(shell, SWT.CENTER);
		// At start and when shown again, the calendar shows the selected date with the written
		// days of its month. No listener is added yet, so this changes no tabs.
		Calendar selected = Calendar.getInstance();
		selected.set(Integer.parseInt(c.getSelectedYear()), c.getSelectedMonthInteger() - 1, Integer.parseInt(c.getSelectedDay()));
		swtCalendar.setCalendar(selected);
		paintColorToALLWritedDayInSelectedMonth();
		swtCalendar.addSWTCalendarListener(new SWTCalendarListener() {

			public void dateChanged(SWTCalendarEvent calendarEvent) {
				// In special mode a NO answer returns before anything changes, keeping the result
				// tabs.
				if(specialMode){
					int re =showYesNoMessageBox("",
							"通常の日記モードに戻ります。よろしいですか？");
					if(re != SWT.YES)return;

					specialMode = false;
				}

				// Tabs are disposed while the controller still holds the old date, so a blank
				// tab's save prompt names its file after the date it was written for.
				deleteTabItem();
				// Old now values move into the selected fields; all start at 0, so on the first
				// change the month or year comparison below picks the full repaint.
				selectedDay = nowDay;
				selectedMonth = nowMonth;
				selectedYear =	nowYear;

				// Year, month and day are each read from the event's data string.
				int year = SWTCalParser.getYear(calendarEvent.data.toString());
				int month = SWTCalParser.getMonth(calendarEvent.data.toString());
				int day = SWTCalParser.getDay(calendarEvent.data.toString());

				nowYear =	year;
				nowMonth = month;
				nowDay = day;
				
				System.out.println("-- swtCalendar.addSWTCalendarListener -- ");
				System.out.println("selectedDay: " + selectedDay);
				System.out.println("selectedMonth: " + selectedMonth);
				System.out.println("selectedYear: " + selectedYear);
				System.out.println("nowDay: " + nowDay);
				System.out.println("nowMonth: " + nowMonth);
				System.out.println("nowYear: " + nowYear);


				// The controller's date is changed before the tabs are loaded, because
				// setSelectedDayData reads files for the date passed from it.
				c.changeSelectedDate(year, month, day);
				setSelectedDayData(c.getSelectedDate());

				// A new month or year needs all written days painted again. Within the same month,
				// an active tag focus repaints only its days. Otherwise only the old and new day
				// cells are redrawn, for example days 2 and 9 when moving from the 2nd to the 9th.
				if(selectedMonth != nowMonth || selectedYear != nowYear){
					System.out.println("swtCalendar.redarwDays");

					swtCalendar.clearFocusDayList();
					paintColorToALLWritedDayInSelectedMonth();
				}else if(!forcusedTagNameToCalendar.equals("")){
					for(int k = 0;k < forcusedDayList.size();k ++){
						paintColorToDay(forcusedDayList.get(k));
						redrawCalendar();
					}
				}else {
					System.out.println("swtCalendar.drawDay");

					swtCalendar.drawDay(true, nowDay);
					swtCalendar.drawDay(true, selectedDay);
				}
			}

		});
	}
	/**
	 * Marks each day that has an entry in the controller's selected month, then redraws once; each
	 * day string must parse as an integer or parseInt throws.
	 */
	private void paintColorToALLWritedDayInSelectedMonth(){
		ArrayList<String>dayList = c.getExistingDayListInSelectedMonth();

		System.out.println("dayList: " + dayList.toString());
		for(int k = 0;k < dayList.size();k++){
			swtCalendar.setFocusDay(Integer.parseInt(dayList.get(k)));
		}
		swtCalendar.redrawDays();
	}

	/**
	 * Returns the body of the selected tab; a title with no map entry makes get return null and
	 * getText then throws a NullPointerException.
	 */
	public String getSelectedFileText(){
		if(textMap != null){
			return textMap.get(this.getSelectedTabName()).getText();
		}else{
			return null;
		}
	}
	public StyledText getSelectedFileTextObj(){
		if(textMap != null){
			return textMap.get(this.getSelectedTabName());
		}else{
			return null;
		}
	}
	/**
	 * Tag field text of the selected tab, looked up the same way as the body.
	 */
	public String getSelectedFileTagText(){
		return tagMemoryMap.get(this.getSelectedTabName()).getText();
	}

	private void clearFocusDay(){
		swtCalendar.clearFocusDayList();
	}
	private void paintColorToDay(String day){
		swtCalendar.setFocusDay(Integer.parseInt(day));
	}
	private void redrawCalendar(){
		swtCalendar.redrawDays();
	}
	private void deleteCalendar(){
		swtCalendar.dispose();
	}

	/**
	 * Adds one row for a tag used for the first time and records its name in allTagList.
	 */
	public void addNewTagItemToTagField(String tagItem){
		// A hidden tag table is rebuilt from the files when shown again, so it is left alone.
		if(!tagTableV)return;
		// An empty name and a single space are ignored, so splitting a tag line with blanks adds
		// no empty rows.
		if(tagItem.equals("")){
			return;
		}
		if(tagItem.equals(" ")){
			return;
		}

		TableItem	 tableItem = new TableItem(tagTable, SWT.NONE);

		// Example: "work" shows as "work (1)" and is stored as "work"; "work (1)" shows unchanged
		// and is stored as "work" after " (1)" is removed.
		if(tagItem.contains("(1)")){
			tableItem.setText(tagItem);
			tagItem = tagItem.replace(" (1)","");
		}else{
			tableItem.setText(tagItem + " (1)");
		}

		allTagList.add(tagItem);
	}
	@SuppressWarnings("unused")
	private void test(){
	}

	public void save(String fileName, String tag, String text){
		c.saveToLocalFile(fileName, tag, text);	}

	/**
	 * Disposes every tab of the current view, and with it the fields inside, so the next view
	 * starts with an empty folder.
	 */
	public void deleteTabItem(){

		for(int k = 0; k < tabItemList.size();k++){
			// Each disposal runs the tab's dispose listener, which offers to save a tab whose
			// title holds "*" while its widgets still exist. Its fields go after it.
			if(tabItemList.get(k).isDisposed())continue;
			Control control = tabItemList.get(k).getControl();
			tabItemList.get(k).dispose();
			control.dispose();
		}
		// The list is emptied even for tabs that were already disposed, so it only ever holds the
		// tabs of one view.
		tabItemList.clear();
	}
	/**
	 * Shows the entries of one date: with no files, one blank tab titled with the date; otherwise
	 * one tab per file.
	 */
	public void setSelectedDayData(String date){
		ArrayList<String> fileNameDataList = c.getFileNameDateList(date);
		if(fileNameDataList.size() == 0){
			this.setBlankDataToTab(date);
		}else{
			this.setTextFileDataListToTab(fileNameDataList);
		}
	}
	/**
	 * Example: the row "work (2)" becomes "work (3)". Only the first row whose name matches
	 * changes; with no match, or with the table hidden, nothing happens.
	 */
	private void incrementTagNumber(String tagName){
		if(!tagTableV)return;
		TableItem [] tableItem = tagTable.getItems();
		for(int k = 0;k < tableItem.length;k++){
			String tagString = tableItem[k].getText();

			String tagStringNoNumber = UtilManager.removeKakko(tagString);
			if(tagStringNoNumber.equals(tagName)){
				// The count is parsed from the row text, so the table is the store for counts
				// between rebuilds.
				int number = UtilManager.getNumberInKakko(tagString);
				number++;

				tableItem[k].setText(tagName + " (" + number + ")");
				return;
			}
		}
	}
	/**
	 * Example: "work (2)" becomes "work (1)"; deleteOrDecrementTag removes the row instead when
	 * the count is 1.
	 */
	private void decrementTagNumber(String tagName){
		if(!tagTableV)return;
		TableItem [] tableItem = tagTable.getItems();
		for(int k = 0;k < tableItem.length;k++){
			String tagString = tableItem[k].getText();

			String tagStringNoNumber = UtilManager.removeKakko(tagString);
			if(tagStringNoNumber.equals(tagName)){
				int number = UtilManager.getNumberInKakko(tagString);
				number--;

				tableItem[k].setText(tagName + " (" + number + ")");
				return;
			}
		}
	}

	/**
	 * Adds one tab per file name, in list order, each with a tag field over a body in a vertical
	 * sash, loaded from the controller and wired for save, search, select-all, dirty marking and
	 * links.
	 */
	public void setTextFileDataListToTab(ArrayList<String> fileNameList){



		// All tabs made here are saved files, so no blank tab remains after this call.
		existBlankTab = false;	


		for(int k = 0;k < fileNameList.size();k++){
			String fileName = fileNameList.get(k);
			final TabItem	tabItem = new TabItem(tabFolder, SWT.NONE);
			tabItem.setText(fileName);
			tabItemList.add(tabItem);
			final	SashForm	sash = new SashForm(tabFolder, SWT.VERTICAL);
			final	Text tagText = new Text(sash, SWT.SINGLE | SWT.BORDER);
			final StyledText text = new StyledText(sash, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.WRAP);
			// Only saved-entry bodies get the copy-to-today menu.
			text.setMenu(textMenuManager.createContextMenu(text));
			tagMemoryMap.put(fileName,tagText);
			textMap.put(fileName,text);


			// The font comes from the controller: name and size, or name at size 11, or a fixed
			// default face at size 11 when no name is set; a size that is not a number makes
			// parseInt throw.
			String fontStr = c.getFontStr();
			String fontSize = c.getFontSize();

			if(fontStr != null){
				if(fontSize != null){
					text.setFont(new Font(d,fontStr,Integer.parseInt(fontSize),SWT.NORMAL));
					tagText.setFont(new Font(d,fontStr,Integer.parseInt(fontSize),SWT.NORMAL));
				}else{
					text.setFont(new Font(d,fontStr,11,SWT.NORMAL));
					tagText.setFont(new Font(d,fontStr,11,SWT.NORMAL));

				}
			}else{
				text.setFont(new Font(d,"Meiryo UI",11,SWT.NORMAL));
				tagText.setFont(new Font(d,"Meiryo UI",11,SWT.NORMAL));
			}


			// The stored text is set before the modify listeners are added, so loading a file does
			// not mark its tab with "*".
			text.setText(c.getText(fileName));
			text.addKeyListener( 
				      new KeyListener(){

							@Override
							public void keyPressed(KeyEvent e) {
								if((e.stateMask & SWT.CTRL) != 0 ){
									if(e.keyCode == 115){
										pressedCtrlS(tabItem,tagText,text,c.getSelectedDate());
									}
									else if(e.keyCode == 102){
										pressedCtrlF();
									}
									else if(e.keyCode == 97){
										pressedCtrlA(text);
									}
								}
							}

							@Override
							public void keyReleased(KeyEvent arg0) {
								
							}});


			// Runs whenever the tab is disposed, including tab swaps and folder rebuilds; only a
			// title with "*" offers to save, and the "*" is removed to get the file name.
			tabItem.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent event) {

					if(tabItem.getText().contains("*")){

						int result = showYesNoMessageBox("警告",
								tabItem.getText().replace("*","") +"が変更されています。保存しますか？");
						if(result == SWT.YES){
							c.saveToLocalFile(tabItem.getText().replace("*",""),tagText.getText(),text.getText());
						}


					}
				}});

			// Ctrl with key code 115 saves this tab, 102 opens the search dialog, and 97 selects
			// all text in the focused field.
			tagText.setText(c.getTagText(fileName));
			tagText.addKeyListener( 
				      new KeyListener(){

							@Override
							public void keyPressed(KeyEvent e) {
								if((e.stateMask & SWT.CTRL) != 0 ){
									if(e.keyCode == 115){
										pressedCtrlS(tabItem,tagText,text,c.getSelectedDate());
									}
									else if(e.keyCode == 102){
										pressedCtrlF();
									}
									else if(e.keyCode == 97){
										pressedCtrlA(tagText);
									}
								}
							}

							@Override
							public void keyReleased(KeyEvent arg0) {
								
							}});
			// Any edit prefixes "*" once; pressedCtrlS and the dispose listener use that marker to
			// tell unsaved tabs apart.
			text.addModifyListener(new ModifyListener(){

				@Override
				public void modifyText(ModifyEvent event) {
					if(!tabItem.getText().contains("*")){
						tabItem.setText("*" + tabItem.getText());
					}
				}});


			tagText.addModifyListener(new ModifyListener(){

				@Override
				public void modifyText(ModifyEvent event) {
					if(!tabItem.getText().contains("*")){
						tabItem.setText("*" + tabItem.getText());
					}
				}});

			text.addMouseListener(new HyperLinkMouseListener());
			text.addMouseMoveListener(new HyperLinkMouseMoveListener());


			// Gives the single-line tag field about 6 percent of the height and the body the rest.
			sash.setWeights(new int[] {6, 94});

			tabItem.setControl(sash);	


		}

		// Links are styled for whichever tab the folder has selected after the new tabs were
		// added.
		hyperLinkStyledRangeList.clear();
		createHyperLinkStyledToStyledText(this.getSelectedFileTextObj());
		layoutNewTabs();
	}


	/**
	 * Disposes the tabs, moves the controller to today, reloads, then moves the calendar widget to
	 * the current date.
	 */
	private void moveToday(){
		deleteTabItem();
		c.changeSelectedDate(UtilManager.getTodayYear(), UtilManager.getTodayMonth(), UtilManager.getTodayDate());
		setSelectedDayData(c.getSelectedDate());

		Calendar cal = Calendar.getInstance();
		swtCalendar.setCalendar(cal);

	}
	/**
	 * Loads today and makes sure an empty tab is selected: if today has files, a blank tab is
	 * added after them; if not, the blank tab made by setSelectedDayData is used.
	 */
	private void moveTodayAddBlank(){
		deleteTabItem();
		c.changeSelectedDate(UtilManager.getTodayYear(), UtilManager.getTodayMonth(), UtilManager.getTodayDate());
		setSelectedDayData(c.getSelectedDate());
		// A title with "_" means the selected tab is a saved file, so a blank tab is added for the
		// new content.
		if(isFileSelectedTab()){
			addBrankTab(c.getSelectedDate());

		}
	}	
	public Controller getController(){
		return this.c;
	}
	/**
	 * On GTK a tab page made after the window is shown gets no size until the window is resized,
	 * so its fields would not be shown and take no typing. The window is laid out again and the
	 * selected page is given the folder's client area.
	 */
	private void layoutNewTabs(){
		shell.layout(true, true);
		for(TabItem item : tabFolder.getSelection()){
			item.getControl().setBounds(tabFolder.getClientArea());
		}
	}
	/**
	 * Adds and selects a tab titled with the date string, with empty fields and the same listeners
	 * as a file tab; it becomes a file on its first save.
	 */
	public void addBrankTab(String title){
		this.existBlankTab = true;
		final	TabItem	tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(title);
		tabItemList.add(tabItem);
		final SashForm	 sash = new SashForm(tabFolder, SWT.VERTICAL);
		final	Text tagText = new Text(sash, SWT.SINGLE | SWT.BORDER);
		final	StyledText text = new StyledText(sash, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.WRAP);

		// The tab is keyed by the date until pressedCtrlS moves both map entries to the new file
		// name.
		tagMemoryMap.put(title,tagText);
		textMap.put(title,text);

		String fontStr = c.getFontStr();
		String fontSize = c.getFontSize();

		if(fontStr != null){
			if(fontSize != null){
				text.setFont(new Font(d,fontStr,Integer.parseInt(fontSize),SWT.NORMAL));
				tagText.setFont(new Font(d,fontStr,Integer.parseInt(fontSize),SWT.NORMAL));
			}else{
				text.setFont(new Font(d,fontStr,11,SWT.NORMAL));
				tagText.setFont(new Font(d,fontStr,11,SWT.NORMAL));
			}
		}else{
			text.setFont(new Font(d,"Meiryo UI",11,SWT.NORMAL));
			tagText.setFont(new Font(d,"Meiryo UI",11,SWT.NORMAL));
		}


		// After a first save the title holds a file name with "_" and is saved under it; before
		// that, the controller gives a new file name for its selected date.
		tabItem.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {

				if(tabItem.getText().contains("*")){
					MessageBox msb = new MessageBox(shell,SWT.YES | SWT.NO);
					msb.setMessage(tabItem.getText().replace("*","") +"が変更されています。保存しますか？" );
					int result = msb.open();

					if(result == SWT.YES){

						if(tabItem.getText().contains("_")){
							c.saveToLocalFile(tabItem.getText().replace("*",""),tagText.getText(),text.getText());
						}else{
							String fileName = c.getNewFileNameByDate(c.getSelectedDate());
							c.saveToLocalFile(fileName,tagText.getText(),text.getText());


						}
	
					}


				}
			}});

		text.addModifyListener(new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent event) {
				if(!tabItem.getText().contains("*")){
					tabItem.setText("*" + tabItem.getText());
				}
			}});

		tagText.addModifyListener(new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent event) {
				if(!tabItem.getText().contains("*")){
					tabItem.setText("*" + tabItem.getText());
				}
			}});
		text.addKeyListener( 
			      new KeyListener(){

						@Override
						public void keyPressed(KeyEvent e) {
							if((e.stateMask & SWT.CTRL) != 0 ){
								if(e.keyCode == 115){
									pressedCtrlS(tabItem,tagText,text,c.getSelectedDate());
								}
								else if(e.keyCode == 102){
									pressedCtrlF();
								}
								else if(e.keyCode == 97){
									pressedCtrlA(text);
								}
							}
						}

						@Override
						public void keyReleased(KeyEvent arg0) {
							
						}});
		tagText.addKeyListener( 
			      new KeyListener(){

						@Override
						public void keyPressed(KeyEvent e) {
							if((e.stateMask & SWT.CTRL) != 0 ){
								if(e.keyCode == 115){
									pressedCtrlS(tabItem,tagText,text,c.getSelectedDate());
								}
								else if(e.keyCode == 102){
									pressedCtrlF();
								}
								else if(e.keyCode == 97){
									pressedCtrlA(tagText);
								}
							}
						}

						@Override
						public void keyReleased(KeyEvent arg0) {
							
						}});
		text.addMouseListener(new HyperLinkMouseListener());
		text.addMouseMoveListener(new HyperLinkMouseMoveListener());

		sash.setWeights(new int[] {6, 94});
		tabItem.setControl(sash);	
		// The new tab is the last item, so it is selected for typing.
		tabFolder.setSelection(tabFolder.getItemCount() - 1);
		layoutNewTabs();


	}
	/**
	 * Context menu action that opens the upload dialog for the selected tab's file.
	 */
	class FileUploadAction extends Action{

		private TabItem tabItem;
		private Text tagText;
		private Text text;
		@SuppressWarnings("unused")
		private String fileName;

		public FileUploadAction(){			
			setText("このファイルをEvernoteにアップロードする");
		}
		public void run(){

			String fileName = getSelectedTabName();
			// Blank tabs have no file to upload yet.
			if(!isFileSelectedTab()){
				showMessageBox("警告","選ばれたコンテンツはまだ実体（ファイル）化されていません");
				return;
			}

			// The raw title is checked because getSelectedTabName removes "*"; an unsaved tab
			// would otherwise upload the older file.
			if(tabFolder.getSelection()[0].getText().contains("*")){
				showMessageBox("警告","選ばれたファイルは保存されていません。\n保存してからアップロードしてください");
				return;
			}

			UploadProgressDialog upd = new UploadProgressDialog(shell,fileName,c,c.getEvernoteAPIManager());
			upd.open();

		}
	}

	/**
	 * Opens the selected file in a separate window that runs on its own thread.
	 */
	class DisplaySelectedTabArticleToWindow extends Action{

		public DisplaySelectedTabArticleToWindow(){			
			setText("このファイルを別ウィンドウで開く");
		}
		public void run(){

			String fileName = getSelectedTabName();
			if(!isFileSelectedTab()){
				showMessageBox("警告","選ばれたコンテンツはまだ実体（ファイル）化されていません");
				return;
			}
			ModeLessTextDialog td = new ModeLessTextDialog(shell,c,c.getTagText(fileName),100,400);
			Thread t = new Thread(td);
			t.start();
			td.setTitle(fileName);
			// The content is read from the saved file through the controller, not from the tab, so
			// unsaved edits are not shown.
			td.setContent(c.getText(fileName));
		}
	}


	/**
	 * Deletes the selected file after an OK confirmation and updates the tag table.
	 */
	class DeleteFileAction extends Action{

		public DeleteFileAction(){
			setText("このファイルを削除する");
		}
		public void run(){

			String fileName = getSelectedTabName();
			if(!isFileSelectedTab()){
				showMessageBox("警告","選ばれたコンテンツはまだ実体（ファイル）化されていません");
				return;
			}


			MessageBox msb = new MessageBox(shell,SWT.OK | SWT.CANCEL);
			msb.setMessage("本当に削除してよろしいですか？");
			int re = msb.open();

			if(re == SWT.OK){
				// Tags are read from the stored file before it is deleted; each one loses one use,
				// and a count of 1 removes its row.
				ArrayList<String>deleteTagList = UtilManager.convertConmaToArrayList(c.getTagText(fileName));
				for(int k = 0;k < deleteTagList.size();k++){
					deleteOrDecrementTag(deleteTagList.get(k));
				}
				// The file is deleted before its tab is disposed; deleteSelectedFile then adds a
				// blank tab if the date has no files left.
				c.deleteFile(getSelectedTabName());
				deleteSelectedFile();
				return;
			}

		}
	}
	/**
	 * Disposes the tag table and grows the shell by one pixel.
	 */
	class HideAction extends Action{

		public HideAction(){			
			setText("非表示にする");
		}
		public void run(){
			deleteTagTable();
			// Changing the size makes the shell lay out again without the disposed table.
			shell.setSize(shell.getSize().x,shell.getSize().y + 1);

		}
	}
	/**
	 * Removes the selected tag from the metadata through the controller, then removes its row; the
	 * row stays selected between the two reads of its name.
	 */
	class DeleteTagAction extends Action{
		public static final String ID = "DeleteTagAction";



		public DeleteTagAction(){
			setText("このタグを削除する");
		}
		public void run(){
			c.deleteALLTagInMetaFile(getSelectedTagName());


			deleteTag(getSelectedTagName());

		}
	}
	/**
	 * Joins every entry of the selected tag into one new blank tab for today.
	 */
	class GatherALLTagedItemToToday extends Action{

		public GatherALLTagedItemToToday(){
			setText("このタグの全ての記事を１つにまとめる");
		}
		public void run(){

			ArrayList<String>tagedFileNameList = c.searchALLFileNameByTag(getSelectedTagName());
			String moveText = "";
			for(int k = 0;k < tagedFileNameList.size();k++){
				String fileName = tagedFileNameList.get(k);
				// Each file adds a header line "--  name--" followed by its text and a newline, in
				// the order the controller returns the names.
				moveText += "--  "  + fileName + "--\n" ;
				moveText += c.getText(fileName) + "\n";
			}
			// Setting the text afterwards fires the modify listeners, so the new tab is marked
			// with "*" and asks to be saved.
			moveTodayAddBlank();
			textMap.get(getSelectedTabName()).setText(moveText);
			tagMemoryMap.get(getSelectedTabName()).setText(getSelectedTagName());

		}
	}
	/**
	 * Opens one separate window per entry of the selected tag, each on its own thread.
	 */
	class DisplayALLSelectedTagItemsToWindows extends Action{

		public DisplayALLSelectedTagItemsToWindows(){
			setText("このタグの記事を全て表示する");
		}
		public void run(){
			ArrayList<String>tagedFileNameList = c.searchALLFileNameByTag(getSelectedTagName());
			for(int k = 0;k < tagedFileNameList.size();k++){
				String fileName = tagedFileNameList.get(k);
				String text = c.getText(fileName);

				ModeLessTextDialog td = new ModeLessTextDialog(shell,c,c.getTagText(fileName),100,400);
				Thread t = new Thread(td);
				t.start();
				td.setTitle(fileName);
				td.setContent(text);
			}
		}
	}	
	class DisplayTagGraph extends Action{

		public DisplayTagGraph(){
			setText("タググラフを表示する");
		}
		public void run(){

			ModeLessTextDialog td = new ModeLessTextDialog(shell,c,c.getTagText(""),100,400);
		}
	}


	/**
	 * Opens the rename dialog, then rebuilds the rows and reloads the tabs so the new name shows
	 * in both.
	 */
	class ModifySelectedTagName extends Action{

		public ModifySelectedTagName(){
			setText("タグの名前を変更する");
		}
		public void run(){
			String tagName = getSelectedTagName();

			ModifyTagNameDialog md = new ModifyTagNameDialog(shell,tagName,c);
			md.open();
			// The table is refreshed from the data files, not edited row by row.
			refreshTagFiled();
			refreshDisplayedALLTabItem();

		}
	}	
	/**
	 * Paints only the days of the selected month that have an entry with the selected tag, and
	 * narrows the tag menu to three actions including QuitSelectTagMode.
	 */
	class DisplaySelectedTagToCalendar extends Action{

		public DisplaySelectedTagToCalendar(){
			setText("このタグのある日だけカレンダーの色を変える");
		}
		public void run(){

			tagTable.getSelection();
			String selectedTagName = getSelectedTagName();

			ArrayList<String>tagedFileNameList = c.searchALLFileNameByTag(selectedTagName);
			String selectedMonth = c.getSelectedMonth();

			clearFocusDay();
			for(int k = 0;k < tagedFileNameList.size();k++){
				// The first six characters of each file name are compared with the year string
				// followed by the month string to keep files of the shown month.
				if((c.getSelectedYear() + selectedMonth).equals(tagedFileNameList.get(k).substring(0, 6))){
					paintColorToDay(UtilManager.getDayByFileName(tagedFileNameList.get(k)));
					forcusedDayList.add(UtilManager.getDayByFileName(tagedFileNameList.get(k)));
				}
			}
			redrawCalendar();
			forcusedTagNameToCalendar = selectedTagName;

			// The menu is rebuilt from the kept action objects, so QuitSelectTagMode can restore
			// the full set later.
			tagMenuManager.removeAll();
			tagMenuManager.add(tagMenuManagerMap.get("DisplaySelectedTagItem"));
			tagMenuManager.add(tagMenuManagerMap.get("DeleteTagAction"));
			tagMenuManager.add(tagMenuManagerMap.get("QuitSelectTagMode"));

		}
	}
	/**
	 * Copies the selected tab's body and tags into an empty tab for today.
	 */
	class CopyDataToToday extends Action{

		public CopyDataToToday(){			
			setText("この日記データを今日のデータにコピーする");
		}
		public void run(){
			System.out.println("SelectedFile: " + getSelectedTabName());
			System.out.println(getSelectedFileText());
			System.out.println(getSelectedFileTagText());

			// Both texts are read before moveTodayAddBlank disposes the source tab; afterwards the
			// selected tab is today's empty one.
			String movedText = getSelectedFileText();
			String movedTagText = getSelectedFileTagText();
			moveTodayAddBlank();

			textMap.get(getSelectedTabName()).setText(movedText);
			tagMemoryMap.get(getSelectedTabName()).setText(movedTagText);
		}
	}			
	/**
	 * Ends tag focus: repaints all written days, restores the six-item menu and empties the focus
	 * name and day list.
	 */
	class QuitSelectTagMode extends Action{

		public QuitSelectTagMode(){			
			setText("指定タグのみの表示をやめます");
		}
		public void run(){
			swtCalendar.clearFocusDayList();
			paintColorToALLWritedDayInSelectedMonth();
			tagMenuManager.removeAll();
			tagMenuManager.add(tagMenuManagerMap.get("DisplaySelectedTagItem"));
			tagMenuManager.add(tagMenuManagerMap.get("DeleteTagAction"));
			tagMenuManager.add(tagMenuManagerMap.get("DisplaySelectedTagToCalendar"));
			tagMenuManager.add(tagMenuManagerMap.get("ModifySelectedTagName"));
			tagMenuManager.add(tagMenuManagerMap.get("GatherALLTagedItem"));
			tagMenuManager.add(tagMenuManagerMap.get("DisplayALLSelectedTagItems"));
			forcusedTagNameToCalendar = "";
			forcusedDayList.clear();
		}
	}			
	/**
	 * Replaces the tabs with every entry of the selected tag and enters special mode.
	 */
	class DisplaySelectedTagItem extends Action{

		public DisplaySelectedTagItem(){
			setText("このタグのメモを全てタブに表示する");
		}
		public void run(){
			tagTable.getSelection();
			String selectedTagName = getSelectedTagName();
			ArrayList<String>fileList = c.searchALLFileNameByTag(selectedTagName);


			if(fileList.size() != 0){
				// The list is reversed before the tabs are built; with no entries, the current
				// tabs are kept and a message is shown.
				Collections.reverse(fileList);
				deleteTabItem();
				setTextFileDataListToTab(fileList);
				specialMode = true;
			}else{
				showMessageBox("","該当するタグのついた日記が見つかりません");
			}

		}

	}	





	private void showMessageBox(String title,String message){
		MessageBox msb = new MessageBox(shell);
		msb.setMessage(message);
		msb.setText(title);
		msb.open();
	}
	/**
	 * Returns SWT.YES or SWT.NO; callers proceed only on SWT.YES.
	 */
	private int showYesNoMessageBox(String title,String message){
		MessageBox msb = new MessageBox(shell,SWT.YES | SWT.NO);
		msb.setMessage(message);
		msb.setText(title);
		return  msb.open();
	}
	

	
	private int showYesNoCancelMessageBox(String title,String message){
		MessageBox msb = new MessageBox(shell,SWT.YES | SWT.NO | SWT.CANCEL);
		msb.setMessage(message);
		msb.setText(title);
		return  msb.open();
	}
	private void setVisibleTagView(boolean visible){

	}

	/**
	 * Disposes the selected tab, whose dispose listener may offer a save, and adds a blank tab
	 * when the controller reports no files for the date.
	 */
	private void deleteSelectedFile(){
		TabItem[] activeItem = tabFolder.getSelection();

		String deleteFileName = activeItem[0].getText();

		c.deleteALLTagInMetaFile(deleteFileName);


		activeItem[0].dispose();


		if(c.getFileNumber(c.getSelectedDate()) == 0){
			setBlankDataToTab(c.getSelectedDate());
		}

	}
	/**
	 * Name of the first selected row without its count; with no selection the empty array makes
	 * the index throw.
	 */
	private String getSelectedTagName(){
		TableItem[] activeItem = tagTable.getSelection();
		String selectedTagName = activeItem[0].getText();
		selectedTagName = UtilManager.removeKakko(selectedTagName);

		return selectedTagName;
	}
	private void modifySelectedTagName(String newTagName){
		TableItem[] activeItem = tagTable.getSelection();
		String selectedTagName = activeItem[0].getText();
		selectedTagName = UtilManager.removeKakko(selectedTagName);

		activeItem[0].setText(newTagName);
	}	
	/**
	 * Reloads the tabs of the controller's selected date.
	 */
	private void refreshDisplayedALLTabItem(){
		deleteTabItem();
		setSelectedDayData(c.getSelectedDate());
	}
	/**
	 * Refills the existing table from the data files, sorted as in createTagTable, and reloads
	 * allTagList.
	 */
	private void refreshTagFiled(){
		HashMap<String,Integer>tagNameMap = c.getALLTagNameMapFromDataFile();
		List<Map.Entry> entries = new ArrayList<Map.Entry>(tagNameMap.entrySet());
		Collections.sort(entries, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Map.Entry e1 = (Map.Entry)o1;
				Map.Entry e2 = (Map.Entry)o2;
				return ((Integer)e1.getValue()).compareTo((Integer)e2.getValue());
			}
		});

		allTagList = c.getALLLocalTagNameList();
		// Rows are replaced in place, so the table keeps its grid cell and context menu.
		tagTable.removeAll();
		for (int k = entries.size()-1; k > -1; k--) {
			TableItem	 tagTableItem = new TableItem(tagTable, SWT.NONE);
			tagTableItem.setText(entries.get(k).getKey() + " (" + tagNameMap.get(entries.get(k).getKey()) + ")");
		}
	}
	private void deleteSelectedTag(){
		TableItem[] activeItem = tagTable.getSelection();
		activeItem[0].dispose();
	}
	/**
	 * Count from the matching row; 0 when the table is hidden or no row matches.
	 */
	private int getTagNumberByTagName(String tagName){
		if(!tagTableV)return 0;
		TableItem [] tableItem = tagTable.getItems();
		for(int k = 0;k < tableItem.length;k++){
			if(UtilManager.removeKakko(tableItem[k].getText()).equals(tagName)){
				return UtilManager.getNumberInKakko(tableItem[k].getText());
			}
		}
		return 0;
	}
	/**
	 * Disposes the first row with the given name and removes one occurrence of the name from
	 * allTagList.
	 */
	private void deleteTag(String tagName){
		if(!tagTableV)return;
		TableItem [] tagItem = tagTable.getItems();
		for(int k = 0;k < tagItem.length;k++){
			if(UtilManager.removeKakko(tagItem[k].getText()).equals(tagName)){
				tagItem[k].dispose();
				allTagList.remove(tagName);
				return;
			}
		}
	}

	/**
	 * A title with "_" counts as a saved file; blank tabs are titled with the date string.
	 */
	private boolean isFileSelectedTab(){
		String tabName = getSelectedTabName();
		if(tabName.contains("_")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Title of the first selected tab with every "*" removed in both branches, so "*name_1.txt"
	 * gives "name_1.txt"; with no tab the index throws.
	 */
	private String getSelectedTabName(){

		TabItem[] activeItem = tabFolder.getSelection();		

		String fileName = activeItem[0].getText();

		if(fileName.contains("txt")){
			if(fileName.contains("*")){
				return fileName.replace("*","");
			}else{
				return fileName;
			}
		}else{
			return fileName.replace("*","");
		}
	}
	private void pressedCtrlF(){
		SearchDialog sd = new SearchDialog(shell,c);



		// Nothing is searched when the dialog closes without OK. The search option decides the
		// target. "このページ" highlights in the current tab. Any other option replaces the tabs
		// with the results, unless "全ページ" found none.
		if(sd.open() != Window.OK)return;
		if(c.getSearchOptionModel().equals("全ページ") && c.getTempArrayListStr().size() == 0)return;
		if(c.getSearchOptionModel().equals("このページ")){
			createColoringText(getSelectedFileTextObj(),c.getColoringStr());
		}else{
			// Result tabs replace the date's tabs; the controller's temporary list is cleared only
			// after the tabs are built from it.
			deleteTabItem();
			setTextFileDataListToTab(c.getTempArrayListStr());
			specialMode = true;
			c.clearTempArrayListStr();
		}
	}
	private void pressedCtrlA(Text text){
		text.selectAll();
	}		
	private void pressedCtrlA(StyledText text){
		text.selectAll();
	}		
	private void showTagNumber(){

		TableItem [] tableItem = tagTable.getItems();
		for(int k = 0;k < tableItem.length;k++){
		}
	}
	/**
	 * Saves one tab and updates the tag table; a file tab keeps its name, and a blank tab gets a
	 * new file name and is re-keyed.
	 */
	private void pressedCtrlS(TabItem tabItem,Text tagText, StyledText text,String date){
		// The "*" is removed first so the title can serve as the file name.
		tabItem.setText(tabItem.getText().replace("*",""));

		if(tabItem.getText().contains("_")){

			String fileName = tabItem.getText();	


			// Tags of the saved file are read before saving, so the old and new sets can be
			// compared.
			ArrayList<String> writedTagListPast = UtilManager.convertConmaToArrayList(c.getTagText(fileName));
			// Counts change only once the file is saved. A failed save keeps the "*" marker.
			if(!c.saveToLocalFile(fileName,tagText.getText(),text.getText())){
				tabItem.setText("*" + fileName);
				return;
			}
			ArrayList<String> writedTagListNow = UtilManager.convertConmaToArrayList(tagText.getText());
			// Names that extractNewList returns from allTagList and the current tags get new rows;
			// the others only change counts.
			ArrayList<String> newTagList = UtilManager.extractNewList(allTagList,
					writedTagListNow);
			hyperLinkStyledRangeList.clear();
			createHyperLinkStyledToStyledText(text);
			for(int k = 0;k < newTagList.size();k++){
				addNewTagItemToTagField(newTagList.get(k));
			}
			// Example: old "a, b", now "b, c", with c unknown: the row "c (1)" is added, b keeps
			// its count, and a loses one use.
			for(int k = 0;k < writedTagListNow.size();k++){
				String tagName = writedTagListNow.get(k); 
				if(!writedTagListPast.contains(tagName)){
					if(!newTagList.contains(tagName)){
						incrementTagNumber(tagName);
					}
				}
			}
			// A tag dropped from the entry loses one use, and its row goes when the count was 1.
			for(int k = 0;k < writedTagListPast.size();k++){
				String tagName = writedTagListPast.get(k);
				if(!writedTagListNow.contains(tagName)){
					deleteOrDecrementTag(tagName);
				}
			}


			// The map entry is replaced so the key keeps pointing at this tab's field.
			tagMemoryMap.remove(fileName);
			tagMemoryMap.put(fileName, tagText);

		}else{


			// A blank tab is saved under a new file name from the controller; on failure the tab
			// keeps its date title with "*".
			String fileName = c.getNewFileNameByDate(c.getSelectedDate());
			if(!c.saveToLocalFile(fileName,
					tagText.getText(),text.getText())){
				tabItem.setText("*" + tabItem.getText());
				return;
			}
			tabItem.setText(fileName);

			// The tab is now a file, so "＋" may add a new blank tab again.
			existBlankTab = false;
			hyperLinkStyledRangeList.clear();
			createHyperLinkStyledToStyledText(text);
			ArrayList<String> writedTagList = UtilManager.convertConmaToArrayList(tagText.getText());
			ArrayList<String> newTagList = UtilManager.extractNewList(allTagList,
					writedTagList);

			for(int k = 0;k < writedTagList.size();k++){
				String tagName = writedTagList.get(k); 
				if(!newTagList.contains(tagName))incrementTagNumber(tagName);
			}
			for(int k = 0;k < newTagList.size();k++){

				addNewTagItemToTagField(newTagList.get(k));
			}




			// Both fields move from the date key to the file name, because lookups use the new
			// title.
			tagMemoryMap.remove(date);
			tagMemoryMap.put(fileName, tagText);
			textMap.remove(date);
			textMap.put(fileName, text);
		}
	}
	private void showSpecificTag(String expTagName){
		c.getExpTagList(expTagName);
	}
	/**
	 * Grid cells follow creation order, so the table cannot simply be recreated; the widgets after
	 * it are disposed and rebuilt in order. Disposing the folder fires each tab's save prompt.
	 */
	private void visibleTagFiled(){
		if(!calendarV){
			// With the calendar hidden, the table is created before the folder so it takes column
			// one.
			deleteTabFolder();
			this.createTagTable();
			createTabFolder();
			setSelectedDayData(c.getSelectedDate());



			tagTableV = true;
			shell.setSize(shell.getSize().x,shell.getSize().y + 1);
			specialMode = false;

		}else{
			// With the calendar shown, calendar, folder and table are all rebuilt in that order,
			// and the tabs reload by date.
			deleteTabFolder();
			this.deleteCalendar();
			this.createCalendar();
			createTabFolder();
			setSelectedDayData(c.getSelectedDate());
			createTagTable();
			tagTableV = true;
			shell.setSize(shell.getSize().x,shell.getSize().y + 1);
			specialMode = false;
		}		
	}
	/**
	 * Disposes the calendar; only when the table is hidden too is the shell resized and special
	 * mode left.
	 */
	private void invisibleCalendarFiled(){
		deleteCalendar();
		calendarV = false;
		swtCalVisibleMenuItem.setText("カレンダーを表示する");
		if(!tagTableV){
			shell.setSize(shell.getSize().x,shell.getSize().y + 1);
			specialMode = false;
		}
	}
	/**
	 * Rebuilds the calendar in column one, followed by the folder, and also the table when it was
	 * shown, then reloads the tabs by date.
	 */
	private void visibleCalendarFiled(){
		if(!tagTableV){
			deleteTabFolder();
			this.createCalendar();
			calendarV = true;
			swtCalVisibleMenuItem.setText("カレンダーを非表示にする");
			this.createTabFolder();
			this.setSelectedDayData(c.getSelectedDate());
			shell.setSize(shell.getSize().x,shell.getSize().y + 1);
			specialMode = false;
		}else{
			deleteTabFolder();
			deleteTagTable();
			this.createCalendar();
			this.createTabFolder();
			this.setSelectedDayData(c.getSelectedDate());
			this.createTagTable();
			tagTableV = true;
			calendarV = true;
			swtCalVisibleMenuItem.setText("カレンダーを非表示にする");
			shell.setSize(shell.getSize().x,shell.getSize().y + 1);
			specialMode = false;
		}
	}
	/**
	 * Disposes the table; only when the calendar is hidden too is the shell resized and special
	 * mode left.
	 */
	private void invisibleTagFiled(){
		deleteTagTable();
		tagTableV = false;
		tagMenuItem.setText("タグ一覧を表示にする");
		if(!calendarV){
			shell.setSize(shell.getSize().x,shell.getSize().y + 1);
			specialMode = false;
		}
	}
	/**
	 * Example: "a (1)" removes the row, "a (3)" becomes "a (2)"; a tag with no row, count 0, goes
	 * to decrement, which finds nothing.
	 */
	private void deleteOrDecrementTag(String tagName){

		int tagNumber = getTagNumberByTagName(tagName);
		if(tagNumber == 1){
			deleteTag(tagName);
		}else{
			decrementTagNumber(tagName);
		}
	}

	/**
	 * Adds a tab titled with the date string for a date with no files; at startup both fields show
	 * placeholders.
	 */
	private void setBlankDataToTab(String date){

		TabItem	tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItemList.add(tabItem);
		tabItem.setText(date);
		SashForm	 sash = new SashForm(tabFolder, SWT.VERTICAL);
		final	Text tagText;
		final StyledText text;
		// The placeholders are set before the modify listeners exist, so they do not mark the tab
		// with "*".
		if(c.isStartup()){
			tagText = new Text(sash, SWT.SINGLE | SWT.BORDER);
			tagText.setText(tagInitialMsg);

		}else{
			tagText = new Text(sash, SWT.SINGLE | SWT.BORDER);
		}

		if(c.isStartup()){
			text = new StyledText(sash, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.WRAP);
			text.setText(textInitialMsg);
			tagText.addMouseListener(new MouseListener(){

				@Override
				public void mouseDoubleClick(MouseEvent event) {
					
				}

				@Override
				public void mouseDown(MouseEvent event) {
					// The first mouse down on a placeholder clears it and tells the controller
					// that startup is over.
					if(tagText.getText().equals(tagInitialMsg)){
						tagText.setText("");
						c.setNoStartUp();
					}					
				}

				@Override
				public void mouseUp(MouseEvent event) {
					
				}});			

			text.addMouseListener(new MouseListener(){

				@Override
				public void mouseDoubleClick(MouseEvent event) {
					
				}

				@Override
				public void mouseDown(MouseEvent event) {
					if(text.getText().equals(textInitialMsg)){
						text.setText("");
						c.setNoStartUp();
					}					
				}

				@Override
				public void mouseUp(MouseEvent event) {
					
				}});			

		}else{
			text = new StyledText(sash, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.WRAP);
		}
		
		tagMemoryMap.put(date,tagText);
		textMap.put(date,text);

		String fontStr = c.getFontStr();
		String fontSize = c.getFontSize();
		if(fontStr != null){
			if(fontSize != null){
				text.setFont(new Font(d,fontStr,Integer.parseInt(fontSize),SWT.NORMAL));
				tagText.setFont(new Font(d,fontStr,Integer.parseInt(fontSize),SWT.NORMAL));
			}else{
				text.setFont(new Font(d,fontStr,11,SWT.NORMAL));
				tagText.setFont(new Font(d,fontStr,11,SWT.NORMAL));
			}
		}else{
			text.setFont(new Font(d,"Meiryo UI",11,SWT.NORMAL));
			tagText.setFont(new Font(d,"Meiryo UI",11,SWT.NORMAL));
		}



		text.addModifyListener(new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent event) {
				if(!tabItem.getText().contains("*")){
					tabItem.setText("*" + tabItem.getText());
				}
			}});

		tagText.addModifyListener(new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent event) {
				if(!tabItem.getText().contains("*")){
					tabItem.setText("*" + tabItem.getText());
				}
			}});


		tabItem.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {

				if(tabItem.getText().contains("*")){
					MessageBox msb = new MessageBox(shell,SWT.YES | SWT.NO);
					msb.setMessage(tabItem.getText().replace("*","") +"が変更されています。保存しますか？" );
					int result = msb.open();

					if(result == SWT.YES){
						// Placeholders are removed before saving so they are not written.
						if(tagText.getText().equals(tagInitialMsg)){
							tagText.setText("");
						}
						if(text.getText().equals(textInitialMsg)){
							text.setText("");
						}

						// After a first save the title holds the file name; before it, the entry
						// is saved as the date followed by "_1.txt".
						if(tabItem.getText().contains("_")){
							c.saveToLocalFile(tabItem.getText().replace("*",""),tagText.getText(),text.getText());
						}else{
							c.saveToLocalFile(date + "_1.txt",tagText.getText(),text.getText());

						}
					}


				}
			}});

		text.addKeyListener( 
			      new KeyListener(){

						@Override
						public void keyPressed(KeyEvent e) {
							if((e.stateMask & SWT.CTRL) != 0 ){
								if(e.keyCode == 115){
									// Placeholders are cleared before pressedCtrlS, which saves
									// the text and passes the date as the key to re-key.
									if(tagText.getText().equals(tagInitialMsg)){
										tagText.setText("");
									}
									if(text.getText().equals(textInitialMsg)){
										text.setText("");
									}
									pressedCtrlS(tabItem, tagText, text, date);
								}
								else if(e.keyCode == 102){
									pressedCtrlF();
								}
								else if(e.keyCode == 97){
									pressedCtrlA(text);
								}
							}
						}

						@Override
						public void keyReleased(KeyEvent arg0) {
							
						}});



		tagText.addKeyListener( 
			      new KeyListener(){

						@Override
						public void keyPressed(KeyEvent e) {
							if((e.stateMask & SWT.CTRL) != 0 ){
								if(e.keyCode == 115){
									if(tagText.getText().equals(tagInitialMsg)){
										tagText.setText("");
									}
									if(text.getText().equals(textInitialMsg)){
										text.setText("");
									}
									pressedCtrlS(tabItem, tagText, text, date);
								}
								else if(e.keyCode == 102){
									pressedCtrlF();
								}
								else if(e.keyCode == 97){
									pressedCtrlA(tagText);
								}
							}
						}

						@Override
						public void keyReleased(KeyEvent arg0) {
							
						}});

		text.addMouseListener(new HyperLinkMouseListener());
		text.addMouseMoveListener(new HyperLinkMouseMoveListener());

		sash.setWeights(new int[] {6, 94});

		tabItem.setControl(sash);	
		// Set after the tab is built, so "＋" refuses to add a second blank tab.
		existBlankTab = true;
		layoutNewTabs();

	}


	/**
	 * Adds the selected tag to the tag field of the selected tab, or warns when it is already
	 * there.
	 */
	private void addTagToDiaryTagFiled(){
		TabItem[]	tabItem = tabFolder.getSelection();
		String fileName = tabItem[0].getText().replace("*", "");

		String selectedTagStr = getSelectedTagName();
		selectedTagStr = UtilManager.removeKakko(selectedTagStr);
		Text tagTextOnDiary= tagMemoryMap.get(fileName);
		if(tagTextOnDiary != null){
			if(UtilManager.existString(tagTextOnDiary,selectedTagStr)){
				MessageBox msb = new MessageBox(shell,SWT.OK);
				msb.setText("警告");
				msb.setMessage("既にそのタグは入力されています");
				msb.open();

			}else{
				// Example: the field "a" becomes "a, b"; an empty field becomes "b".
				if(!tagTextOnDiary.getText().equals("")){
					tagTextOnDiary.setText(tagTextOnDiary.getText() + ", "+ selectedTagStr );
				}else{
					tagTextOnDiary.setText(selectedTagStr);
				}
			}
		}
	}


	private void pressedDoubleClickedTagItem(){
		addTagToDiaryTagFiled();
	}

	/**
	 * Colors each occurrence of the word green in the given body; these ranges are not added to
	 * the link list, so they do not react to the mouse.
	 */
	private void createColoringText(StyledText text,String coloredText){
		if(text == null)return;
		String content = text.getText();
		int count =  content.length();
		int i = 0,j;
		int targetLength = coloredText.length();
		while(true){
			j = content.indexOf(coloredText, i);
			if(j == -1) break;
			i = j + targetLength;

			HyperLinkRange range = new HyperLinkRange();
			range.start = j;
			range.length = targetLength;
			range.foreground = d.getSystemColor(SWT.COLOR_GREEN);
			range.keyword = coloredText;
			System.out.println("start: " + j);
			System.out.println("range.length:" + targetLength);
			text.setStyleRange(range);
			// Example: "abab" with "ab" matches at 0 and 2; i then reaches 4, the text length, and
			// the loop stops.
			if(i >= count)break;

		}
	}
	/**
	 * Counts matches by how much shorter the text gets when every match of the pattern is removed;
	 * "aXbXc" with "X" gives (5 - 3) / 1 = 2.
	 */
	public int countStringInString(String target,String searchWord){   
		int len_1, len_2;   
		len_1 = target.length();   
		target = target.replaceAll(searchWord, "");   
		len_2 = target.length();   
		return (len_1 - len_2) / searchWord.length();   
	}

	/**
	 * Styles every address in the body blue and italic and records it for hit tests; callers clear
	 * the list first.
	 */
	private void createHyperLinkStyledToStyledText(StyledText text){

		if(text == null)return;

		String content = text.getText();
		String regex = "(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+";            
		Pattern pattern;
		pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(content);            
		while(matcher.find()){  
			String line = matcher.group();
			int index = matcher.start();

			HyperLinkRange range = new HyperLinkRange();
			range.start = index;
			range.length = line.length();
			range.fontStyle = SWT.ITALIC;
			range.foreground = d.getSystemColor(SWT.COLOR_BLUE);
			range.keyword = line;
			// Example: "see " followed by a 13-character address and a space gives start 4 and
			// length 13.
			hyperLinkStyledRangeList.add(range);
			text.setStyleRange(range);
		}        

	}
	@SuppressWarnings("unused")
	private void setBlank(Text text){
		text.setText("");
	}


	/**
	 * A style range that also keeps the matched address, which a click opens as a URI.
	 */
	class HyperLinkRange extends StyleRange{
		String keyword;
	}
	/**
	 * Shows the hand cursor while the pointer is over a recorded link; null restores the control's
	 * default cursor.
	 */
	class HyperLinkMouseMoveListener implements MouseMoveListener {

		@Override
		public void mouseMove(MouseEvent event) {
			StyledText text = textMap.get(getSelectedTabName());
			int x = event.x;
			int y = event.y;
			HyperLinkRange range = getHyperLinkRange(x, y);
			
			if (range != null) {
				text.setCursor(handCursor);
			} else {
				text.setCursor(null);
			}
		}
	}
	
	/**
	 * A mouse down on a link opens its address; other clicks do nothing.
	 */
	class HyperLinkMouseListener implements MouseListener {

		@Override
		public void mouseDoubleClick(MouseEvent event) {
			
		}

		@Override
		public void mouseDown(MouseEvent event) {
			int x = event.x;
			int y = event.y;
			HyperLinkRange range = getHyperLinkRange(x, y);
			if (range != null) {
				try {
					// Opens the link in the system browser. Failures, also a desktop that cannot
					// browse, are only printed.
					Desktop.getDesktop().browse(new URI(range.keyword));
				} catch (IOException | UnsupportedOperationException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void mouseUp(MouseEvent event) {
			
		}
	}
	
	/**
	 * Maps a point in the selected body to a text offset and returns the first recorded link that
	 * contains it.
	 */
	private HyperLinkRange getHyperLinkRange(int x, int y) {
		Point p = new Point(x, y);
		try {
			StyledText text = textMap.get(getSelectedTabName());
			int offset = text.getOffsetAtLocation(p);
			for (int i = 0; i < hyperLinkStyledRangeList.size(); i++) {
				HyperLinkRange r = hyperLinkStyledRangeList.get(i);
				int offset1 = r.start;
				int offset2 = offset1 + r.length;
				// The end test is inclusive, so a link with start 4 and length 13 matches offsets
				// 4 to 17, one past its last character.
				if (offset >= offset1 && offset <= offset2) {
					return r;
				}
			}
		} catch (IllegalArgumentException e) {
			// getOffsetAtLocation throws IllegalArgumentException when the point is over no
			// character; that counts as no link.
			return null;
		}
		return null;

	}
	

	class ProgressBarUpdater implements Runnable {
		@Override
		public void run() {
			d.asyncExec(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
	}
}
